/*
 * Declares IdDocument storage: an observable list of all items, insert, update, delete, and
 * lookups by id or by two strings.
 */
package app.core;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface DocumentDao {
  LiveData<List<IdDocument>> observeAll();

  long insert(IdDocument item);

  void update(IdDocument item);

  void deleteById(long id);

  IdDocument findById(long id);

  IdDocument findByNumberAndCountry(String number, String type);
}
