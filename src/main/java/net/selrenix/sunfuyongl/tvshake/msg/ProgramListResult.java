/*
 * Response wrapper for a channel's program schedule: rescode plus one Channel, which holds
 * separate Program lists for today and tomorrow. Either list, and the Channel itself, stays null
 * until set.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.bean.Program;

/**
 * Wrapper of webservice program list result
 */
public class ProgramListResult extends BaseResult {

	/**
	 * 今明TV节目单
	 */
	private Channel channel;
	
	/**
	 * Non-static inner class, so each Channel is bound to an enclosing ProgramListResult; code
	 * outside builds one with outer.new Channel().
	 */
	public class Channel{
		
		/**
		 * 今天该频道的节目单
		 */
		private List<Program> today;
		
		/**
		 * 明天该频道的节目单
		 */
		private List<Program> tomorrow;

		public List<Program> getToday() {
			return today;
		}

		public void setToday(List<Program> today) {
			this.today = today;
		}

		public List<Program> getTomorrow() {
			return tomorrow;
		}

		public void setTomorrow(List<Program> tomorrow) {
			this.tomorrow = tomorrow;
		}
		
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	
	
}
