/*
 * Integer codes for refresh, load-more and load-ended list states, plus a page size of ten.
 */
package app.common;

public class ListConstants {

    public static final int REFRESH_MODE=0;
    public static final int LOAD_MORE_MODE=1;

    public static final int LOAD_MORE_END_MODE=2;
    public static final int PAGE_SIZE=10;
}
