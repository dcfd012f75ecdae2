/*
 * Two queries: a list of NoticeItem for a given string, and a list of category strings.
 */
package app.core;

import java.util.List;

public interface NoticeRepository2 {
    List<NoticeItem> findNotices(String str);

    List<String> getCategories();
}
