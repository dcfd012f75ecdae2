package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NoticeStoreTest {
    // The conditions of use that the onboarding shows come from the remote notices by id; when
    // the notices hold none, nothing is found (the screen does not go on).
    @Test
    public void conditionsOfUseAreFoundByTheirId() {
        NoticeStore.parseNotices("[{\"id\":\"88\",\"version\":\"1\",\"en\":{\"title\":\"Information\",\"content\":\"i\"}},"
                + "{\"id\":\"77\",\"version\":\"3\",\"en\":{\"title\":\"Conditions of use\",\"content\":\"<p>Use it well</p>\"}}]");
        Agreement conditions = NoticeStore.findNotice(AgreementType.APP_USE_CONDITION);
        assertEquals("Conditions of use", conditions.getHeader());
        assertEquals("3", conditions.getVersion());

        NoticeStore.parseNotices("[{\"id\":\"88\",\"version\":\"1\",\"en\":{\"title\":\"Information\",\"content\":\"i\"}}]");
        assertNull(NoticeStore.findNotice(AgreementType.APP_USE_CONDITION));
    }

    // The remote config may give the ids as JSON numbers; the conditions of use are found all the same.
    @Test
    public void conditionsOfUseAreFoundByANumericId() {
        NoticeStore.parseNotices("[{\"id\":77,\"version\":\"3\",\"en\":{\"title\":\"Use of the app\",\"content\":\"<p>Use it well</p>\"}}]");
        assertEquals("Use of the app", NoticeStore.findNotice(AgreementType.APP_USE_CONDITION).getHeader());
    }
}
