/*
 * Observer that keeps only the ApplicationRecord entries whose id is in trackedIds and whose
 * submittedOn is 0. It writes the kept records, their reference values and their createdOn values
 * into FeeViewModel's items, names and ids. TRUE is posted to the SingleLiveEvent only after all
 * three lists are set, so a listener on that event finds them filled.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.core.arh;
import app.core.bnX;

public final class FeeObserver implements arh {
    private FeeViewModel owner;
    private SingleLiveEvent<Boolean> result;
    private List<Long> trackedIds;

    // Keeps the tracked records that are not submitted yet and hands them to the view model.
    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        bnX.f(list, "");
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        Iterable iterable = (Iterable) list;
        List<Long> list2 = this.trackedIds;
        ArrayList arrayList4 = new ArrayList();
        for (Object next : iterable) {
            ApplicationRecord applicationRecord = (ApplicationRecord) next;
            // For example, a record with id 7 is kept only if trackedIds contains 7 and
            // submittedOn is exactly 0; any other submittedOn drops the record.
            if (list2.contains(applicationRecord.id) && applicationRecord.submittedOn == 0L) {
                arrayList4.add(next);
            }
        }
        Iterable<ApplicationRecord> iterable2 = (List) arrayList4;
        bnX.f(iterable2, "");
        ArrayList arrayList5 = new ArrayList(((Collection) iterable2).size());
        // One pass fills all three lists together, so index i in items, names and ids refers to
        // the same record.
        for (ApplicationRecord applicationRecord2 : iterable2) {
            arrayList.add(applicationRecord2);
            arrayList2.add(applicationRecord2.reference);
            arrayList5.add(Boolean.valueOf(arrayList3.add(applicationRecord2.createdOn)));
        }
        FeeViewModel feeViewModel = this.owner;
        List list3 = (List) arrayList;
        bnX.f(list3, "");
        feeViewModel.items = list3;
        FeeViewModel feeViewModel2 = this.owner;
        List list4 = (List) arrayList2;
        bnX.f(list4, "");
        feeViewModel2.names = list4;
        FeeViewModel feeViewModel3 = this.owner;
        List list5 = (List) arrayList3;
        bnX.f(list5, "");
        feeViewModel3.ids = list5;
        // An empty filtered result still sets three empty lists and posts TRUE.
        this.result.setValue(Boolean.TRUE);
    }

    public FeeObserver(FeeViewModel feeViewModel, SingleLiveEvent<Boolean> singleLiveEvent, List<Long> list) {
        this.owner = feeViewModel;
        this.result = singleLiveEvent;
        this.trackedIds = list;
    }
}
