// Stand-in for Kingdee Cosmic kd.bos.filter.FilterColumn: a list filter column with its default values.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterColumn {
    private String fieldName;
    private List<Object> defaultValues = new ArrayList<Object>();

    public FilterColumn(String fieldName) { this.fieldName = fieldName; }

    public String getFieldName() { return fieldName; }
    public List<Object> getDefaultValues() { return defaultValues; }
    public void setDefaultValues(Object... values) {
        defaultValues = values == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(values));
    }
}
