/*
 * Generates Java source text for a constants class from an entity's metadata; call
 * InitEntityConstantJavaFile before getOutputEntityConstantJavaFile, which stays null until then.
 * The text holds FORMBILLID, DT, one constant per top-level field, constants for entries and their
 * sub-entries from appendEntry, and an ALLPROPERTY list. appendConstant and appendEntry share
 * constantNames, which drops duplicate constant names, and allProperty, which collects the
 * ALLPROPERTY field paths; both are reset on each run.
 */
package lbht.basic.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

/**
 * 根据实体元数据生成常量类（格式同 OtherSideConstant、SealConstant、SelectFieldConstant）
 */
public class AutoGenUtil {
    private static final String INDENT = "    ";

    /** 常量类所在包 */
    private String classSrc;
    /** 常量类名称（不含 Constant 后缀） */
    private String infoName;
    /** 实体标识 */
    private String entityId;

    /**
     * Null until InitEntityConstantJavaFile has run.
     */
    private StringBuilder outputEntityConstantJavaFile;
    /** 已生成的常量名，避免重名 */
    private Set<String> constantNames = new HashSet<>();
    /** ALLPROPERTY 的字段列表 */
    private List<String> allProperty = new ArrayList<>();

    public AutoGenUtil(String fileSrc, String classSrc, String infoName, String entityId) {
        this.classSrc = classSrc;
        this.infoName = infoName;
        this.entityId = entityId;
    }

    /**
     * 读取实体元数据，生成常量类的文本
     */
    public void InitEntityConstantJavaFile() {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityId);
        // Without this reset a second run on the same instance would find every name already taken
        // and emit no field constants.
        constantNames.clear();
        allProperty.clear();
        StringBuilder sb = new StringBuilder();
        if (classSrc != null && !classSrc.isEmpty()) {
            sb.append("package ").append(classSrc).append(";\n\n");
        }
        sb.append("import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;\n");
        sb.append("import kd.bos.entity.EntityMetadataCache;\n\n");
        sb.append("public class ").append(getOneUpperCase(getClassName())).append("Constant {\n");
        sb.append(INDENT).append("public final static String FORMBILLID = \"").append(entityId).append("\";\n\n");
        sb.append(INDENT).append("public final static DynamicObjectType DT = EntityMetadataCache.getDataEntityType(FORMBILLID);\n\n");
        // The fixed names are reserved before any fields are read, so a field named dt uppercases
        // to DT and is skipped instead of declaring DT twice.
        constantNames.add("FORMBILLID");
        constantNames.add("DT");
        constantNames.add("ALLPROPERTY");
        for (IDataEntityProperty prop : properties(entityType)) {
            // Multi-select basedata properties are entry-typed here but are written as plain
            // fields.
            if (prop instanceof EntryProp && !(prop instanceof MulBasedataProp)) {
                appendEntry(sb, (EntryProp) prop, "ENTRYENTITYID_", "SUBENTRYENTITYID_", true);
            } else {
                // For example, field fxyz_status gives FXYZ_STATUS = "fxyz_status".
                appendConstant(sb, prop.getName().toUpperCase(), prop.getName());
                allProperty.add(prop.getName());
            }
        }
        // Holds top-level fields and first-level entry fields as entry.field, for example
        // "billno,fxyz_bdw.fxyz_price".
        sb.append(INDENT).append("public final static String ALLPROPERTY = \"").append(String.join(",", allProperty)).append("\";\n");
        sb.append("}\n");
        outputEntityConstantJavaFile = sb;
    }

    /**
     * 分录：分录标识常量 + 分录字段常量（分录名_字段名），子分录同样处理；ALLPROPERTY 只收分录字段
     */
    private void appendEntry(StringBuilder sb, EntryProp entry, String prefix, String subPrefix, boolean all) {
        String entryName = entry.getName();
        String caption = caption(entry);
        if (caption != null) {
            sb.append(INDENT).append("/**\n").append(INDENT).append(" * ").append(caption).append("\n")
                    .append(INDENT).append(" */\n");
        }
        // For example, entry fxyz_bdw with prefix ENTRYENTITYID_ gives ENTRYENTITYID_FXYZ_BDW =
        // "fxyz_bdw".
        appendConstant(sb, prefix + entryName.toUpperCase(), entryName);
        DynamicObjectType rowType = entry.getDynamicCollectionItemPropertyType();
        List<EntryProp> subEntries = new ArrayList<>();
        for (IDataEntityProperty prop : properties(rowType)) {
            String name = prop.getName();
            // seq gets neither a constant nor an ALLPROPERTY entry.
            if ("seq".equals(name)) {
                continue;
            }
            if (prop instanceof EntryProp && !(prop instanceof MulBasedataProp)) {
                subEntries.add((EntryProp) prop);
                continue;
            }
            if (all) {
                // The row id still goes into ALLPROPERTY as entry.id, even though it gets no
                // constant below.
                allProperty.add(entryName + "." + name);
            }
            if (!"id".equals(name)) {
                // The constant name joins the entry and field names, but its value is the bare
                // field name: fxyz_bdw + fxyz_price gives FXYZ_BDW_FXYZ_PRICE = "fxyz_price".
                appendConstant(sb, entryName.toUpperCase() + "_" + name.toUpperCase(), name);
            }
        }
        for (EntryProp sub : subEntries) {
            // Sub-entries are written after the entry's own fields. Passing false keeps their
            // fields out of ALLPROPERTY, and every deeper level uses the SUBENTRYENTITYID_ prefix.
            appendEntry(sb, sub, subPrefix, subPrefix, false);
        }
    }

    private void appendConstant(StringBuilder sb, String constantName, String value) {
        // Set.add returns false when the name already exists.
        if (!constantNames.add(constantName)) {
            return;
        }
        sb.append(INDENT).append("public final static String ").append(constantName)
                .append(" = \"").append(value).append("\";\n\n");
    }

    /**
     * 实体的字段，去掉基础资料的 xxx_id 伴随属性
     */
    private List<IDataEntityProperty> properties(DynamicObjectType type) {
        List<IDataEntityProperty> list = new ArrayList<>();
        if (type == null) {
            return list;
        }
        for (Object item : type.getProperties()) {
            IDataEntityProperty prop = (IDataEntityProperty) item;
            String name = prop.getName();
            // An xxx_id property is dropped only when a sibling xxx exists: fxyz_unit_id is
            // skipped next to fxyz_unit, but a lone _id field is kept.
            if (name.endsWith("_id") && type.getProperty(name.substring(0, name.length() - 3)) != null) {
                continue;
            }
            list.add(prop);
        }
        return list;
    }

    private String caption(IDataEntityProperty prop) {
        LocaleString displayName = prop.getDisplayName();
        if (displayName == null) {
            return null;
        }
        String text = displayName.getLocaleValue();
        // A blank caption returns null, so appendEntry writes no Javadoc block.
        return text == null || text.trim().isEmpty() ? null : text.trim();
    }

    /**
     * 常量类名称：未填写时由实体标识去掉前缀后转驼峰
     */
    public String getClassName() {
        if (infoName != null && !infoName.trim().isEmpty()) {
            return infoName.trim();
        }
        // For example, fxyz_query_templete drops everything up to the first underscore and becomes
        // queryTemplete; the caller then capitalizes it to QueryTempleteConstant.
        String name = entityId.contains("_") ? entityId.substring(entityId.indexOf('_') + 1) : entityId;
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            sb.append(sb.length() == 0 ? part : getOneUpperCase(part));
        }
        return sb.toString();
    }

    /**
     * 首字母大写
     */
    public String getOneUpperCase(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        // Only the first character is changed; the rest keeps its case.
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public StringBuilder getOutputEntityConstantJavaFile() {
        return outputEntityConstantJavaFile;
    }
}
