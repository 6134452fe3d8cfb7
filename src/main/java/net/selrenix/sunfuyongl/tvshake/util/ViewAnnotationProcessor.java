package net.selrenix.sunfuyongl.tvshake.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;

/**
 *使用注解来完成Java控件的绑定
 */
public class ViewAnnotationProcessor {
	/**
	 * 完成注解的解析和处理操作
	 *
	 */
	public static void process(Activity activity){
		
		//1. 获得传递进来的activity所对应的类的class对象
		Class<?>activityClass=activity.getClass();
		
		//2. 从获得好的class对象获得类的注解 
		ContentView cv=activityClass.getAnnotation(ContentView.class);
		
		//3.1获取注解中的变量
		int value=cv.value();
		
		//3.2给当前的Activity指定一个布局文件
		activity.setContentView(value);
		
		//4.获得当前类的所有属性对象
		Field[] declaredFields=activityClass.getDeclaredFields();
		
		//5.遍历所有的成员属性，判断竟然是否被Widget注解了
		for (Field f:declaredFields) {
			//判断该成员属性上有没有Widget注解。
			Widget annotation = f.getAnnotation(Widget.class);
			
			//如果有该Widget注解
			if(annotation!=null){
				//获取注解中的变量id的值，该值是所在注解的属性成员的id值
				int id=annotation.id(); 
				
				//根据获取到的ID值，获取该布局上对用id值的控件
				View view = activity.findViewById(id);
				
				//将获取到的view对象赋值给注解的属性成员
				boolean isAccess=f.isAccessible();
				//设置为可访问
				f.setAccessible(true);
				
				// view is null when the id is not in the layout, and that null is stored as is.
				// Only fields declared on the activity's own class are bound; inherited fields
				// stay unset. A field whose type does not fit the view under its id throws
				// IllegalArgumentException here, at the cause.
				try {
					f.set(activity, view);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
				//赋值完毕之后还原修饰符的状态
				f.setAccessible(isAccess);
			}
		}
	}
}
