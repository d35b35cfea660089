/*
 * Pairs a contract template category's id with its name; both setters return this, so a category
 * can be built in one chained expression.
 */
package lbht.basic.common;

public class QYSCategory {
    // 合同模板类型编号
    private String id;
    // 合同模板类型名称
    private String name;

    public String getId() {
        return id;
    }

    public QYSCategory setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public QYSCategory setName(String name) {
        this.name = name;
        return this;
    }
}
