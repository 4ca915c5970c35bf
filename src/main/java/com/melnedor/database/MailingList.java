package com.melnedor.database;

/**
 * Value holder for one row of the mailnglist table, kept in the same phoneBook database as
 * GroupInfo. The constants are its column names.
 */
public class MailingList {
    public static final String DB_NAME = "phoneBook";

    public static final String TABLE_NAME = "mailnglist"; // 表名

    public static final String TITLE = "title"; // 表题

    public static final String MEMBER_LIST = "memberlist"; // 成员清单

    /**
     * The order column here is named M_order, unlike gorder in GroupInfo, so the two tables do not
     * share one order column name.
     */
    public static final String M_ORDER = "M_order"; // 顺序

    public static final String MAIL_TITLE = "mailtitle"; // 邮件标题

    public static final String MAIL_TITLE_FLAG = "mailtitleflag"; // 邮件标题标志

    public static final String MAIL_BODY = "mailbody"; // 邮件内容

    public static final String MAIL_BODY_FLAG = "mailbodyflag"; // 邮件内容标志

    public static final String IKKATU_FLAG = "ikkatu";// 群发标志

    public static final String SMS_FLAG = "smsflag"; // SMS 标志

    /**
     * Values 0 and 1 tell mail from SMS. The int flag fields below start at 0, the same value as
     * FLAG_MAIL, until they are set.
     */
    public static final int FLAG_MAIL = 0; // 电子邮箱邮箱

    public static final int FLAG_SMS = 1; // SMS

    /**
     * Null until set, since it is a Long rather than a long.
     */
    private Long id;

    private String title; // 表题

    /**
     * All members are held in one String; this class does not split or parse it.
     */
    private String memberList; // 成员清单

    private int order; // 顺序

    private String mailTitle; // 邮件标题

    private int mailTitleFlag; // 邮件标题标志

    private String mailBody; // 邮件内容

    private int mailBodyFlag; // 邮件内容标志

    /**
     * The getter and setter for this field are named IkkatuFlag, while the column constant is
     * IKKATU_FLAG with the value ikkatu.
     */
    private int ikkatu;// 群发标志

    private int smsFlag; // smsflag

    /**
     * <p>概览: 取得ID </p>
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
     * <p>概览: 取得表题 </p>
     *
     * @return 返回 表题
     */
    public String getTitle() {
        return title;
    }

    /**
     * <p>概览: 設定表题</p>
     *
     * @param data 表题
     */
    public void setTitle(String data) {
        this.title = data;
    }

    /**
     * <p>概览: 取得成员清单 </p>
     *
     * @return 返回 成员清单
     */
    public String getMemberList() {
        return memberList;
    }

    /**
     * <p>概览: 設定成员清单</p>
     *
     * @param data 成员清单
     */
    public void setMemberList(String data) {
        this.memberList = data;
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
     * <p>概览: 取得邮件标题 </p>
     *
     * @return 返回 邮件标题
     */
    public String getMailTitle() {
        return mailTitle;
    }

    /**
     * <p>概览: 設定邮件标题</p>
     *
     * @param data 邮件标题
     */
    public void setMailTitle(String data) {
        this.mailTitle = data;
    }

    /**
     * <p>概览: 取得邮件标题标志 </p>
     *
     * @return 返回 邮件标题标志
     */
    public int getMailTitleFlag() {
        return mailTitleFlag;
    }

    /**
     * <p>概览: 設定邮件标题标志</p>
     *
     * @param data 邮件标题标志
     */
    public void setMailTitleFlag(int data) {
        this.mailTitleFlag = data;
    }

    /**
     * <p>概览: 取得邮件内容 </p>
     *
     * @return 返回 邮件内容
     */
    public String getMailBody() {
        return mailBody;
    }

    /**
     * <p>概览: 設定邮件内容</p>
     *
     * @param data 邮件内容
     */
    public void setMailBody(String data) {
        this.mailBody = data;
    }

    /**
     * <p>概览: 取得邮件内容标志 </p>
     *
     * @return 返回 邮件内容标志
     */
    public int getMailBodyFlag() {
        return mailBodyFlag;
    }

    /**
     * <p>概览: 設定邮件内容标志</p>
     *
     * @param data 邮件内容标志
     */
    public void setMailBodyFlag(int data) {
        this.mailBodyFlag = data;
    }

    /**
     * <p>概览: 取得群发标志 </p>
     *
     * @return 群发标志
     */
    public int getIkkatuFlag() {
        return ikkatu;
    }

    /**
     * <p>概览: 設定群发标志</p>
     *
     * @param data 群发标志
     */
    public void setIkkatuFlag(int data) {
        this.ikkatu = data;
    }

    public int getSMSFlag() {
        return smsFlag;
    }

    public void setSMSFlag(int data) {
        this.smsFlag = data;
    }

}
