/*
 * Holds the parameter names and values the client sends for ad, gold-history and order-history
 * requests, plus maps that turn server response codes into Chinese display text. Nested static
 * classes group the constants by request or response. Each map is filled by a static initializer
 * when its nested class is first loaded. Nothing here is final, so any caller can reassign these
 * fields or change the maps.
 */
package net.selrenix.sunfuyongl.tvshake.config;

import java.util.HashMap;
import java.util.Map;

public class HttpParamConfig {

	// 客户端发送给服务端的参数的配置
	/**
	 * 广告位请求参数配置
	 */
	public static class AdPortalRequest {
		/**
		 * Each value is one higher than its field suffix, so portalCate_0 sends "1" and
		 * portalCate_3 sends "4".
		 */
		public static String portalCate_0 = "1";
		public static String portalCate_1 = "2";
		public static String portalCate_2 = "3";
		public static String portalCate_3 = "4";
	}

	/**
	 * 金币历史请求参数配置
	 */
	public static class GoldHistoryRequest {
		// 参数名称常量
		public static String pamKeySessionid = "sessionid";
		public static String pamKeyPage = "page";
		public static String pamKeyDateType = "dateType";

		/**
		 * Values to send under pamKeyDateType.
		 */
		public static class pamValueDateType {
			// 请求参数值常量
			public static String today = "0";// int 0 => 当天，1 => 昨天，2 => 30天内
			public static String yestoday = "1";
			public static String last30days = "2";

			// 参数值得文本对应表
			public static Map<String, String> dateTypeTextMap = new HashMap<String, String>();
			static {
				// Keys are the same strings sent as dateType, so sending yestoday ("1") shows 昨天.
				// Any other key gives null from get.
				dateTypeTextMap.put(today, "今天");
				dateTypeTextMap.put(yestoday, "昨天");
				dateTypeTextMap.put(last30days, "最近30天");
			}

		}
	}

	/**
	 * 订单历史请求参数配置
	 */
	public static class OrderHistoryRequest {
		// 参数名称常量
		public static String pamKeySessionid = "sessionid";
		public static String pamKeyPage = "page";
		public static String pamKeyOrderCateType = "orderCate";

		/**
		 * Values to send under pamKeyOrderCateType.
		 */
		public static class pamValueOrderCateType {
			// 请求参数值常量
			public static String orderCateType0 = "0";// int 订单分类 0 => 全部., 1
														// => 活动,2 => 商城, 3 =>
														// 其他
			public static String orderCateType1 = "1";
			public static String orderCateType2 = "2";
			public static String orderCateType3 = "3";

			// 参数值得文本对应表
			public static Map<String, String> orderCateTypeTextMap = new HashMap<String, String>();
			static {
				// Here "1" is 活动 and "2" is 商城, the reverse of the response type map below, where
				// "0" is 商城 and "1" is 活动. The two maps can't share codes.
				orderCateTypeTextMap.put(orderCateType0, "全部");
				orderCateTypeTextMap.put(orderCateType1, "活动");
				orderCateTypeTextMap.put(orderCateType2, "商城");
				orderCateTypeTextMap.put(orderCateType3, "其他");

			}
		}
	}

	// 服务端响应给客户端的参数的配置
	/**
	 * 金币历史响应参数配置
	 */
	public static class GoldHistoryResponse {
		// 金币来源类型的文本对应表
		public static HashMap<Integer, String> type = new HashMap<Integer, String>();
		static {
			// Keys are Integer, unlike the String keys of the other maps, so lookups need an int
			// code. Codes outside 1–14 give null.
			type.put(1, "完善信息");
			type.put(2, "推荐好友");
			type.put(3, "摇金币");
			type.put(4, "刮刮乐");
			type.put(5, "有惊喜");
			type.put(6, "换奖品");
			type.put(7, "小游戏");
			type.put(8, "签到");
			type.put(9, "分享");
			type.put(10, "批处理");
			type.put(11, "连续7天奖励");
			type.put(12, "连续30天奖励");
			type.put(13, "大转盘");
			type.put(14, "幸运抽奖");
		}
	}

	/**
	 * 订单历史上面响应参数配置
	 */
	public static class OrderHistoryResponse {
		/**
		 * The order status arrives as the string "0", "1" or "2". Any other value looks up null.
		 */
		public static HashMap<String, String> status = new HashMap<String, String>();
		static {
			status.put("0", "未发");
			status.put("1", "已发");
			status.put("2", "已删除");
		}

		// 虚拟订单状态为“是”时的取值
		public static String orderVirtualStatus_yes = "1";

		public static HashMap<String, String> type = new HashMap<String, String>();
		static {
			type.put("0", "商城");
			type.put("1", "活动");
			type.put("2", "优惠券");
			type.put("3", "其他");
		}
	}

	/**
	 * 刮刮卡刮出奖项配置
	 */
	public static class ScratchCardResponse {
		// 通过金币数来判断到底是金币还是优惠券，-1表示优惠券
		public static int scratchGold_is_coupon = -1;
	}
}
