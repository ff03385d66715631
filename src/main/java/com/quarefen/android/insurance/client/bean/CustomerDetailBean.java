/*
 * Describes one customer's car record: plate, owner, engine and frame numbers, transfer details,
 * pricing, and a list of per-insurer InsureInfo entries. Most fields are Strings, but is_transfer,
 * buyed and day_to_expire are ints. The snapshot number is a private int that callers read only as
 * text through getSnapshortID. InsureInfo is a non-static inner class, so building one directly
 * needs an enclosing CustomerDetailBean.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerDetailBean implements Serializable{
    public String record_id;
    public String car_num;
    public String car_owner;
    public String id_number;
    public String car_type;
    public int is_transfer;
    public String transfer_date;
    public String engine_num;
    public String frame_num;
    public String car_owner_name;
    public String car_owner_mobile;
    public String car_owner_id;
    public String regtime;
    public String brand_type;
    public String price_ids;
    public String min_price;
    public String is_renewaled;
    public String carInfoId;
    public int buyed;
    public int day_to_expire;
    /** * 车辆快照编号 */
    private int   snapshot_id;

    /**
     * Formats the int snapshot_id as decimal text; if it was never assigned it keeps the int
     * default 0, so this returns "0".
     */
    public String getSnapshortID() {
        return String.format("%d", snapshot_id);
    }

    public List<InsureInfo> insureInfo;

    public class InsureInfo implements Serializable{
        public String id;
        public String user_id;
        public String insurer_company_id;
        public String car_id;
        public String price_id;
        public String price_ids;
        public String mobile;
        public String min_price;
        public int no_review_num;
        public String status;
        public String agency_id;
        public String created;
        public String updated;
        public String car_snapshot_id;
        public String record_id;
    }
}
