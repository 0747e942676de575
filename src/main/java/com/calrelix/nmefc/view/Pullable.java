package com.calrelix.nmefc.view;

/**
 * 这个接口定义了判断是否可以上拉和下拉的方法
 */
public interface Pullable 
{
	/**
	 * 判断是否可以下拉, 如果不需要下拉功能可以直接return false
	 * @return true如果控件可以看作滑动到顶部
	 */
    boolean canPullDown();

    /**
     * 判断是否可以上拉, 如果不需要上拉功能可以直接return false
     * @return true如果控件可以看作滑动到底部
     */
    boolean canPullUp();
}
