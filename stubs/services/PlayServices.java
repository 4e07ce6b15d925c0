// Stand-in for GoogleApiAvailability: Play services answer available (0) unless a test sets answer.
package services;

import android.content.Context;

public final class PlayServices {
    public static final PlayServices INSTANCE = new PlayServices();
    public int answer;

    public int checkAvailability(Context context, int minVersion) {
        return answer;
    }
}
