// Stand-in for Kingdee Cosmic kd.bos.form.control.events.SearchEnterListener: enter and suggestions of a Search control.
package kd.bos.form.control.events;

import java.util.ArrayList;
import java.util.List;

public interface SearchEnterListener {
    void search(SearchEnterEvent evt);
    default List<String> getSearchList(SearchEnterEvent evt) { return new ArrayList<String>(); }
}
