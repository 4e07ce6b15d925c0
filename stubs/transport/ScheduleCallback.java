// Stand-in (compile-only) for merged data-transport code: the scheduler's completion callback.
package transport;

public interface ScheduleCallback {
    void onSchedule(Exception failure);
}
