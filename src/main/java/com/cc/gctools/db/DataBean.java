package com.cc.gctools.db;

/**
 * 数据库 Bean 定义.
 * 
 * 根据表名操作数据库
 * 
 * 主键为一个字段时:直接使用Bean对应的参数.
 * <code>dbObj.findByPrimaryKey(new Integer(2));</code>
 * 
 * 主键为多个字段时:通过返回的Map操作.
 * <code>
 *    TestObject obj = new TestObject();
 *    obj.getContainer().getPrimaryKey();
 * 
 *    HashMap hmKey = new HashMap();
 * 	  hmKey.put("USERID",new Integer(1));
 * 	  hmKey.put("RESID",new Integer(2));
 * 	  obj.getContainer().findByPrimaryKey(hmKey)
 * </code>
 * 
 * @see DataBeanContainer
 */
public abstract class DataBean {
    /**
     * Created lazily by getContainer and then reused, so each bean has at most one container.
     */
    private DataBeanContainer beanContainer = null;

    /**
     * 表名称
     */
    public abstract String getTableName();

    /**
     * 返回一个包含当前类操作的对象, 首次调用时创建.
     * 
     * @return DataBeanContainer
     */
    public synchronized DataBeanContainer getContainer() {
        // Synchronized, so two threads calling at once get the same container rather than each
        // making one.
        if (beanContainer == null)
            beanContainer = new DataBeanContainer(this);
        return beanContainer;
    }
}
