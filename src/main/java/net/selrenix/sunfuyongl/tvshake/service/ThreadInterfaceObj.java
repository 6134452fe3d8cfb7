package net.selrenix.sunfuyongl.tvshake.service;

//执行线程接口
public interface ThreadInterfaceObj {
	//执行的线程
	void thread(String url);
}
