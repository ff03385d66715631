package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Income entries and withdrawal entries arrive as two separate lists; nothing here gives them a
 * default, so either is null until set.
 */
public class IncomeAndWithdrawDetailBean implements Serializable {
	/**
	 * Rewards credited to the user, one In per reward.
	 */
	public List<In> in;
	/**
	 * Withdrawals and other outflows, one Out per record.
	 */
	public List<Out> out;

	/**
	 * One reward entry; source tells a referral reward (1) from an order-issuing reward (2), level
	 * gives its tier, and order holds the order it came from.
	 */
	public class In  implements Serializable{
		/** 奖励标题 */
		public String reward_title;
		/** 奖励金额 */
		public String reward;
		/** 奖励时间  */
		public String create_time;
		/** 月奖励 */
		public String month_reward;
		/** 层级  */
		public int level;
		/** 1 推荐奖 2 出单奖 */
		public int source;
		/** 订单 */
		public Order order;
	}

	/**
	 * Order record attached to an income entry. Id types are mixed: id, insurer_id, user_id and
	 * car_snapshot_id are ints, while car_id, insurant_id and assignee_id are Strings.
	 * delivery_type is an int here but a String in RewardDetailBean.Order, and the money fields
	 * stay Strings, so parse them before any arithmetic.
	 */
	public class Order implements Serializable{
		/**  * id                  int unsigned                    表id  */
		public int id;
		/** * 保险公司ID  */
		public int insurer_id;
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
		public int delivery_type;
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
		/** * agency_id           int unsigned                    出单人 */
		public int agency_id;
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

	/**
	 * One withdrawal or other outflow. type gives the kind of order, from 0 for a withdrawal up to
	 * 6 for POS; draw_type gives the payment channel, 0 for a bank and 1 or 2 for the two channels
	 * named below. status is the numeric state, and status_label carries its display text, with
	 * the states running from applied (0) to paid out (4).
	 */
	public class Out implements Serializable{
		/** 提现金额 */
		public String draw_money;
		/** 申请时间 */
		public String apply_time;
		/** 银行账号 */
		public String bank_account;
		/** 状态：已申请(0)，审批中(1)，已完成(2)，已失败(3),已打币(4) */
		public String status_label;
		/** 订单类型 0代表提现 1表示保司 2表示渠道 3表示二维码 4表示兑换 5充值 6表示POS */
		public int type;
		/** 支付类型 0代表银行 1表示支付宝 2表示微信 */
		public int draw_type;
		/** 状态 */
		public int status;
	}
}
