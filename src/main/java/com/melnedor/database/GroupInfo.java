package com.melnedor.database;

/**
 * One row of the groupinfo table. The string constants are its column names and must match the
 * CREATE TABLE text in GroupInfoUtility.
 */
public class GroupInfo {
    public static final String DB_NAME = "phoneBook";

    public static final String TABLE_NAME = "groupinfo"; // 表名

    public static final String ORDER = "gorder"; // 顺序

    public static final String MELODY = "melody"; // 到达时的铃声

    public static final String GROUP_ID = "groupid"; // 組Id

    public static final String noneMelody = "gphonenonemelody";

    public static final String GROUP_ICON = "groupicon"; // 图标

    /**
     * Row key written by GroupInfoUtility.insert. Update, updateGroupIcon and delete select rows
     * by this value, not by groupId.
     */
    private Long id;

    private String melody; // 到达时的铃声

    private int order; // 顺序

    private Long groupId; // 組Id

    /**
     * Stored as a BLOB, and null means no icon. The getter and setter hand out and keep the same
     * array without copying it.
     */
    private byte[] iconData; // 图标

    /**
     * <p>概览: 取得ID </p>s
     *
     * @return 返回 ID
     */
    public Long getId() {
        return id;
    }

    /**
     * <p>概览: 設定ID</p>
     *
     * @param data ID
     */
    public void setId(Long data) {
        this.id = data;
    }

    /**
     * <p>概览: 取得組Id </p>
     *
     * @return 返回 組Id
     */
    public Long getGroupId() {
        return groupId;
    }

    /**
     * <p>概览: 設定組Id</p>
     *
     * @param data 組Id
     */
    public void setGroupId(Long data) {
        this.groupId = data;
    }

    /**
     * <p>概览: 取得到达时的铃声 </p>
     *
     * @return 返回 到达时的铃声
     */
    public String getMelody() {
        return melody;
    }

    /**
     * <p>概览: 設定到达时的铃声</p>
     *
     * @param data 到达时的铃声
     */
    public void setMelody(String data) {
        this.melody = data;
    }

    /**
     * <p>概览: 取得顺序 </p>
     *
     * @return 返回 顺序
     */
    public int getOrder() {
        return order;
    }

    /**
     * <p>概览: 設定顺序</p>
     *
     * @param data 顺序
     */
    public void setOrder(int data) {
        this.order = data;
    }

    /**
     * @return 返回 iconData
     */
    public byte[] getIconData() {
        return iconData;
    }

    /**
     * @param iconData 设置 iconData
     */
    public void setIconData(byte[] iconData) {
        this.iconData = iconData;
    }
}
