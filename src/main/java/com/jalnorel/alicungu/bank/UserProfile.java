/*
 * Collects a user's account data. It holds identity and contact strings, bank card details,
 * several status values, location, merchant details, and nested LevelInfo, RealData,
 * VerificationMaterials and VerificationStatus objects. Every field is private and has a getter
 * and setter; card_no has two such pairs. Values are stored as given, with no validation, parsing
 * or conversion between fields.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.LevelInfo;
import com.jalnorel.alicungu.info.RealData;
import com.jalnorel.alicungu.info.VerificationMaterials;
import com.jalnorel.alicungu.info.VerificationStatus;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class UserProfile implements Serializable{

    /**
    * id	用户id
    * mobile	手机号码
    * name	姓名
    * bank	银行名称
    * bank_address	开户地址
    * merch_name 商户名称
    * main_bus 主营业务
    * main_address 主营地址
    * auth_file 认证材料
    * */

    private String id;
    private String mobile;
    private String name;
    /**
     * card_no is reached by two accessor pairs, getCard/setCard and getCard_no/setCard_no; the
     * last setter to run decides the value, e.g. setCard("A") then setCard_no("B") leaves
     * getCard() returning "B".
     */
    private String card_no;
    private String bank;
    private String bank_no;
    private String bank_address;
    /**
     * status, status_shop, accurate_status and paypasswordstatus are separate Strings; setting one
     * never changes another.
     */
    private String status;

    /**
     * Kept as text, so any numeric limit it carries must be parsed by the caller, who must also
     * handle null or non-numeric values.
     */
    private String day_max;
    private String verify_ag;
    /**
     * b_mobile, mobile and bank_phone are three separate fields; no code here copies one into
     * another.
     */
    private String b_mobile;
    /**
     * The only int field: an instance whose setYb_status was never called reports 0, not null, so
     * a stored 0 cannot be told apart from unset.
     */
    private int yb_status;

    private String status_shop;
    private String is_pay;
    /**
     * Getter declared ahead of its field status_data; the matching setter, setStatus_data, sits
     * further down the class.
     */
    public VerificationStatus getStatus_data() {
        return status_data;
    }
    /**
     * province and city are set independently, and nothing here checks that the city belongs to
     * the province.
     */
    private String province;
    private String city;

    private VerificationStatus status_data;
//    微信
    private String weixin_num;

    private String merch_name;
    private String main_bus;
    private String main_address;
    /**
     * The nested objects are stored by reference: a caller that changes the object returned by
     * getLevel, getReal_data or getAuth_file changes this profile's data too.
     */
    private LevelInfo level;
    private RealData real_data;
    private VerificationMaterials auth_file;
    private String accurate_status;
//    银行预留电话
    private String bank_phone;
    /**
     * A text flag, not a boolean, so callers must compare its string value themselves and handle
     * null.
     */
    private String paypasswordstatus;
    private String super_zz;

    public String getPaypasswordstatus() {
        return paypasswordstatus;
    }

    public void setPaypasswordstatus(String paypasswordstatus) {
        this.paypasswordstatus = paypasswordstatus;
    }

    public String getSuper_zz() {
        return super_zz;
    }

    public void setSuper_zz(String super_zz) {
        this.super_zz = super_zz;
    }

    public String getBank_phone() {
        return bank_phone;
    }

    public void setBank_phone(String bank_phone) {
        this.bank_phone = bank_phone;
    }

    public String getAccurate_status() {
        return accurate_status;
    }

    public void setAccurate_status(String accurate_status) {
        this.accurate_status = accurate_status;
    }

    public int getYb_status() {
        return yb_status;
    }

    public void setYb_status(int yb_status) {
        this.yb_status = yb_status;
    }

    /**
     * 読取省
     * @return String 省份
     * **/
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMerch_name() {
        return merch_name;
    }

    public void setMerch_name(String merch_name) {
        this.merch_name = merch_name;
    }

    public String getMain_bus() {
        return main_bus;
    }

    public void setMain_bus(String main_bus) {
        this.main_bus = main_bus;
    }

    public String getMain_address() {
        return main_address;
    }

    public void setMain_address(String main_address) {
        this.main_address = main_address;
    }

    public String getWeixin_num() {
        return weixin_num;
    }

    public void setWeixin_num(String weixin_num) {
        this.weixin_num = weixin_num;
    }

    public String getB_mobile() {
        return b_mobile;
    }

    public void setB_mobile(String b_mobile) {
        this.b_mobile = b_mobile;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public LevelInfo getLevel() {
        return level;
    }

    public void setLevel(LevelInfo level) {
        this.level = level;
    }

    public RealData getReal_data() {
        return real_data;
    }

    public void setReal_data(RealData real_data) {
        this.real_data = real_data;
    }

    public VerificationMaterials getAuth_file() {
        return auth_file;
    }

    public void setAuth_file(VerificationMaterials auth_file) {
        this.auth_file = auth_file;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // 与 getCard_no 读取同一字段
    public String getCard() {
        return card_no;
    }

    /**
     * Writes card_no, the same field setCard_no writes, so whichever of the two runs later wins.
     */
    public void setCard(String card_no) {
        this.card_no = card_no;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBank_no() {
        return bank_no;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public String getBank_address() {
        return bank_address;
    }

    public void setBank_address(String bank_address) {
        this.bank_address = bank_address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_shop() {
        return status_shop;
    }

    public void setStatus_shop(String status_shop) {
        this.status_shop = status_shop;
    }

    /**
     * Replaces the whole VerificationStatus reference; passing null clears it, and getStatus_data
     * then returns null.
     */
    public void setStatus_data(VerificationStatus status_data) {
        this.status_data = status_data;
    }

    public String getCard_no() {
        return card_no;
    }

    /**
     * Same target as setCard; a rename of card_no must update both accessor pairs.
     */
    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getDay_max() {
        return day_max;
    }

    public void setDay_max(String day_max) {
        this.day_max = day_max;
    }

    public String getVerify_ag() {
        return verify_ag;
    }

    public void setVerify_ag(String verify_ag) {
        this.verify_ag = verify_ag;
    }
}
