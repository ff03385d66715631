package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

/**
 * One line of the reward ledger. category runs from -2 to 9, and the negative codes, -2 and -1,
 * are deductions rather than rewards. sum is held as a String even though its column is an int.
 */
public class RewardDetailBean implements Serializable{
	/** * user_id             int unsigned                    用户ID */
	public int user_id;
	/**  * category            int unsigned                    类型 -2 推荐刮削奖扣款 -1提现扣款 0充值 1 推荐出单奖 2 出单奖 3二级佣金 4流盈 5刮削奖 6续保奖 7年审奖 8签到奖　9代步车推荐奖*/
	public int category;
	/** * detail_title        varchar(64)                     详细描述 */
	public String detail_title;
	/**  * sum                 int                             人民币 */
	public String sum;
	/**   * created             datetime                        创建时间 */
	public String created;
	
	/**
	 * The order this reward relates to; nothing here sets it, so it stays null until set.
	 */
	public Order order;

	/**
	 * Holds the same order columns as IncomeAndWithdrawDetailBean.Order. Here, though,
	 * delivery_type is a String, agency_id comes right after id, and insurer_id sits further down,
	 * so a change to one of the two classes has to be checked against the other.
	 */
	public class Order { 
		/**  * id                  int unsigned                    表id  */
		public int id;
		/** 哪个agency出的单 */
		public int agency_id;
		/** * 是否偷随车辆  */
		public String is_transfer;
		/** 是否新车  * -1 可见车辆  */
		public int is_new;
		/** 是否删除 */
		public int is_delete;
		/** * 交机日期  */
		public String transfer_date;
		/** * 购买保险价格ID  */
		public int insure_price_id;
		/**  * order_no             varchar(20)                     流水号 */
		public String order_no;
		/**  * user_id             int unsigned                    用户ID */
		public int user_id;
		/** * car_id              int unsigned                    车辆ID */
		public String car_id;
		/** * car_snapshot_id     int unsigned                    车辆快照编号 */
		public int car_snapshot_id;
		/** * car_num             varchar(20)                     车牌号码 */
		public String car_num;
		/**  * insurant_id         int unsigned                    投保人ID */
		public String insurant_id;
		/**  * insurant_name       varchar(10)                     投保人名称 */
		public String insurant_name;
		/**  * insurant_mobile     char(11)                        投保人手机号码 */
		public String insurant_mobile;
		/**  * car_owner_name      varchar(10)                     车主名称 */
		public String car_owner_name;
		/** * car_owner_id        char(18)                        车主证件号码 */
		public String car_owner_id;
		/**  * car_owner_mobile    char(11)                        车主手机号码 */
		public String car_owner_mobile;
		/** * priority            tinyint                         出单优先权 注意越大越后出单 */
		public int priority;
		/** * compulsory_price    decimal(9,2)                    参考商业险总价 @NOCREATE */
		public String compulsory_price;
		/** * business_price      decimal(9,2)                    参考商业险总价 @NOCREATE */
		public String business_price;
		/** * sum_price           decimal(6,2)                    系统计算价格 */
		public String sum_price;
		/** * delivery_type       enum                            快递方式 有三种选项 1-需要邮寄 2-送去现场 3-取回自提 */
		public String delivery_type;
		/** * delivery_number     varchar(32)                     快递号码 */
		public String delivery_number;
		/** * owner_with_insurant bool                            投保人与车主关系是否一致 */
		public String owner_with_insurant;
		/** * remark              varchar(120)                    备注说明 */
		public String remark;
		/** * insured_city        varchar(40)                     送单城市 */
		public String insured_city;
		/** * status              tinyint       @REFER(status)    订单当前状态 */
		public int status;
		/** * pos_flag            bool                            是否用POS机付款 */
		public int pos_flag;
		/** * pay_status          tinyint                         付款状态 1表示付款错误 2表示客服标记 3表示系统检测 */
		public int pay_status;
		/** 付款方式 */
		public int pay_way;
		/** * pay_code            varchar(20)                     微信付款备案编号 */
		public String pay_code;
		/** * pay_code_ctali      varchar(20)                     支付宝付款备案编号 */
		public String pay_code_ctali;
		/** * compulsory_start_date datetime                      交强险起始时间 */
		public String compulsory_start_date;
		/** * compulsory_end_date datetime                        交强险结束时间 */
		public String compulsory_end_date;
		/** * business_start_date datetime                        商业险起始时间 */
		public String business_start_date;
		/**  * business_end_date  datetime                        商业险结束时间 */
		public String business_end_date;
		/** * auto_check_status           tinyint                         自动出单标记 */
		public int auto_check_status;
		/** * 保险公司ID  */
		public int insurer_id;
		/** * review_success      tinyint                         审核是否成功 */
		public int review_success;
		/** * assignee_id         int unsigned                    客服专员ID */
		public String assignee_id;
		/** * review_fail_reason  enum                            审核失败原因 有以下几个选项 1-证件模糊 2-证件不全 3-类型不正确 */
		public String review_fail_reason;
		/** * review_other_reason varchar(60)                     审核其他 */
		public String review_other_reason;
		/** * special_reason      enum                            特殊状态原因 有以下几个选项 1-非运营区 2-续保 3-过期 4-其他 @NOCREATE */
		public String special_reason;
		/** * special_other_reason varchar(60)                    特殊状态其他 @NOCREATE */
		public String special_other_reason;
		/** * cancel_reason        enum                           作废类型 有以下几个选项 1-车主 2-特殊 3-培训 4-信息假 5-其他 @NOCREATE */
		public String cancel_reason;
		/** * cancel_other_reason  varchar(60)                    作废其他 */
		public String cancel_other_reason;
		/** * outdate_remark       varchar(120)                   过期时间说明 @NOCREATE */
		public String outdate_remark;
		/** * bussiness_policy_number   char(20)                  商业险保单号 @NONUll */
		public String bussiness_policy_number;
		/** * compulsory_policy_number char(20)                   交强险保单号 @NONUll */
		public String compulsory_policy_number;
		/** * bussiness_insure_number  char(20)                   商业险发票号 @NONUll */
		public String bussiness_insure_number;
		/** * compulsory_insure_number char(20)                   交强险发票号 @NONUll */
		public String compulsory_insure_number;
		/** * check_code          char(6)                         微信对账码 */
		public String check_code;
		/** * check_code_ctali    char(6)                         支付宝对账码 */
		public String check_code_ctali;
		/** * insure_nd           int                             续保 */
		public String insure_nd;
		/** * reciver_name         varchar(32)                    接单ESUP人 */
		public String reciver_name;
		/** * reciver_mobile       char(11)                       接单ESUP手机 */
		public String reciver_mobile;
		/** * reciver_address      varchar(64)                    接单ESUP地址 */
		public String reciver_address;
		/** * review_time          datetime                       审核时间 */
		public String review_time;
		/** * updated             datetime                        最近一次更新时间 */
		public String updated;
		/** * created             datetime                        创建时间 */
		public String created;
	}
}
