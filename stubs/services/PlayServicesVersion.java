// Stand-in for the Play services version constant.
package services;

public final class PlayServicesVersion {
    public static final int REQUIRED = 12451000;
}
