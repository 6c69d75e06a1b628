package com.quamevex.fire.taizhou.view.calender;

/**
 * One signed-in day of an account, as stored by DBManager.
 */
public class sqlit {
    /** yyyy-MM-dd */
    public String date;
    /** "true" when signed in that day. */
    public String isSign;
    public String account;

    public sqlit(String date, String isSign, String account) {
        this.date = date;
        this.isSign = isSign;
        this.account = account;
    }

    public String getDate() {
        return date;
    }
}
