package com.app.antmechanic.util;

/**
 * Request and result codes shared by the order screens. OrderDetailActivity.onActivityResult
 * tests the result codes before A_BOOK_TIME, so every value here must stay distinct.
 */
public class ActivityIntentRequest {
    /**
     * Request codes.
     */
    public static final int R_SEE_QUESTION = 8;
    public static final int R_ADD_MONEY_DETAIL = 1006;
    public static final int R_APPLY_RETURN_MONEY = 1010;
    public static final int R_BOOK_TIME = 1017;
    public static final int R_SERVICE_OK = 2011;
    /**
     * Result codes.
     */
    public static final int A_APPLY_EMPTY_RUN = 325;
    public static final int A_CANCEL_ADD_MONEY = 1013;
    public static final int A_REFRESH = 1014;
    public static final int A_CANCEL_ARBITRATE = 1015;
    public static final int A_BOOK_TIME = 1016;
    public static final int A_CANCEL_EMPTY_RUN = 1020;
}
