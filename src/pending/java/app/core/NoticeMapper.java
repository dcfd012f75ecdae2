/*
 * Mapper that turns an AppNotice into a NoticeItem. map() casts its argument and delegates to the
 * static mapNotice, which fills in defaults for missing fields.
 */
package app.core;

import aero.sita.mpclibrary.AppNotice;

import app.core.bkP;
import app.core.bnX;

public final class NoticeMapper extends Mapper {
    @Override
    public final Object map(Object obj) {
        return mapNotice((AppNotice) obj);
    }

    @bkP
    public NoticeMapper() {
    }

    public static NoticeItem mapNotice(AppNotice appNotice) {
        bnX.f(appNotice, "");
        Number id = appNotice.getId();
        // A null id becomes 0, and a null header or text becomes an empty string, so none of these
        // three reaches NoticeItem or NoticeLink as null.
        int intValue = id != null ? id.intValue() : 0;
        String header = appNotice.getHeader();
        if (header == null) {
            header = "";
        }
        String text = appNotice.getText();
        if (text == null) {
            text = "";
        }
        NoticeLink noticeLink = new NoticeLink(text, null, null, 6, null);
        return new NoticeItem(intValue, header, noticeLink, false, 8, null);
    }
}
