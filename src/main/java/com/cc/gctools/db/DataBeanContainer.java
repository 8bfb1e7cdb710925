package com.cc.gctools.db;

import com.cc.gctools.db.exception.CreateException;
import com.cc.gctools.db.exception.EntityNotFoundException;
import com.cc.gctools.db.exception.GeneralException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据表名和字段名操作当前类对应的表. 所有返回字段名都是大写的.
 * 
 * 主要方法: getPrimaryKey - 返回主键集合 getColumns - 返回当前对应表的字段集合 copyValues(不区分大小写, - 复制一个类的值到当前类,
 * 相应的Array必须类型相同: boolean: boolean int: int String: String Date: java.sql.Date float:
 * float long: long double: double
 * 
 * @see DataBean
 * 
 */
public class DataBeanContainer {
    /**
     * Built in the constructor from the bean's table name. All SQL work goes through it.
     */
    private DataBeanHelper helper; // bean helper
    /**
     * The bean this container reads from and writes into. The copy methods set its properties.
     */
    private DataBean dataBean; // 包含当前的DataBean

    /**
     * 从对象里取得键值. beanObj可以是单字段主键的值或者是自定义类
     * 
     * @param beanObj
     * @return
     */
    private Map getValues(Object beanObj) {
        HashMap hm = new HashMap();
        // A bare value is taken as the key only when the table has exactly one key column and the
        // value is not a DataBean. For example, findByPrimaryKey(new Integer(2)) with key column
        // USERID yields {USERID=2}. Anything else is read through its getters.
        if (helper.getTableHelper().getPkeys().size() == 1
                && !(beanObj instanceof DataBean)) {
            hm.put(helper.getTableHelper().getPkeys().toArray()[0], beanObj);
        }
        else {
            BeanInfo info;
            try {
                // Introspection includes getClass, so the map also gets a CLASS entry.
                info = Introspector.getBeanInfo(beanObj.getClass());
                PropertyDescriptor[] desc = info.getPropertyDescriptors();
                for (int i = 0; i < desc.length; i++) {
                    Method getter = desc[i].getReadMethod();
                    if (getter != null) {
                        try {
                            // A getter that throws is skipped, so its key is simply absent. An
                            // introspection failure returns an empty map.
                            Object v = getter.invoke(beanObj, null);
                            // Property names are upper-cased so they match column names, which are
                            // upper case.
                            hm.put(desc[i].getName().toUpperCase(), v);
                        }
                        catch (Exception e) {
                        }
                    } // null ok
                }
            }
            catch (IntrospectionException e) {
            }
        }
        return hm;
    }

    public DataBeanContainer(DataBean aDataBean) {
        dataBean = aDataBean;
        // The table name is read once here. A later change in getTableName does not reach this
        // container.
        helper = new DataBeanHelper(dataBean.getTableName());
    }

    /**
     * Get table columns
     * 
     * @return Map (All the key is UpperCase)
     */
    public Map getColumns() {
        return helper.getTableHelper().getColumns();
    }

    /**
     * Get table primary keys
     * 
     * @return Collection
     */
    public Collection getPrimaryKey() {
        return helper.getTableHelper().getPkeys();
    }

    /**
     * Remove current row
     * 
     * @throws EntityNotFoundException
     * @throws GeneralException
     */
    public void remove() throws EntityNotFoundException, GeneralException {
        remove(dataBean);
    }

    /**
     * Create current row from default data. Please make sure that the primary
     * key have default value.
     * 
     * @throws GeneralException
     * @throws CreateException
     */
    public void create() throws GeneralException, CreateException {
        // Inserts from this bean's own properties, then copies the new bean's values back into
        // this one.
        copyValues(create(dataBean));
    }

    /**
     * Create from aBean.
     * @param aBean
     *            Map or bean
     * @return DataBean Exception GeneralException, CreateException
     */
    public DataBean create(Object aBean) throws GeneralException,
            CreateException {
        DataBean dbResult = null;
        try {
            // The concrete bean class needs a public no-argument constructor. Failures are wrapped
            // in GeneralException.
            dbResult = (DataBean) dataBean.getClass().newInstance();
        }
        catch (Exception e) {
            throw new GeneralException(e.toString());
        }

        // A Map is passed on as it is, with no upper-casing of its keys. Any other object goes
        // through getValues.
        if (aBean instanceof Map)
            dbResult.getContainer().copyValues(helper.create((Map)aBean));
        else
            dbResult.getContainer().copyValues(
                    helper.create(getValues(aBean)));

        return dbResult;
    }

    /**
     * Update current bean (Some columns may not equal NULL, so if you want to
     * update, please use findByPrimaryKey method.)
     * @throws EntityNotFoundException
     *             GeneralException
     */
    public void store() throws EntityNotFoundException, GeneralException {
        // dataBean is always a DataBean, so the Map branch is taken only by a subclass that also
        // implements Map.
        if (dataBean instanceof Map)
            helper.store((Map)dataBean);
        else
            helper.store(getValues(dataBean));
    }

    /**
     * Refresh current bean with primary key
     * @throws EntityNotFoundException
     *             GeneralException
     */
    public void findByPrimaryKey() throws EntityNotFoundException,
            GeneralException {
        findByPrimaryKey(dataBean);
    }

    /**
     * Refresh current bean with primary key
     * @param aBean
     *            Primary key(No.1 - a single column key; No.2 - Mapped physic
     *            column name and call method)
     * @throws EntityNotFoundException
     *             GeneralException
     */
    public void findByPrimaryKey(Object aBean)
            throws EntityNotFoundException, GeneralException {
        // A Map is used as the key columns directly. Otherwise the argument is a single key value
        // or a bean with key getters.
        if (aBean instanceof Map)
            copyValues(helper.findByPrimaryKey((Map) aBean));
        else
            copyValues(helper.findByPrimaryKey(getValues(aBean)));
    }

    /**
     * Query table by where phrase
     * @see DataBeanHelper
     * @param aWherePhrase
     *            Query phrase
     * @param v
     *            Parameter list (Or null)
     * @throws EntityNotFoundException
     *             GeneralException
     */
    public void find(String aWherePhrase, Collection v)
            throws EntityNotFoundException, GeneralException {
        // The row the helper returns is copied into this bean through copyValues.
        copyValues(helper.find(aWherePhrase, v));
    }

    /**
     * Remove row by primary key
     * @throws EntityNotFoundException
     *             GeneralException
     */
    public void remove(Object aBean) throws EntityNotFoundException,
            GeneralException {
        if (aBean instanceof Map)
            helper.remove((Map)aBean);
        else
            helper.remove(getValues(aBean));
    }

    /**
     * Get row count by where phrase
     */
    public int rowCount(String aWherePhrase, Collection binds)
            throws GeneralException {
        return helper.rowCount(aWherePhrase, binds);
    }

    /**
     * Query table by where phrase and with range.
     * @see DataBeanHelper
     * @param whereStr
     *            Query phrase
     * @param binds
     *            Parameter list (Or null)
     * @param containAllColumns
     *            Whether all columns are included
     * @param begin
     *            Start position of the range
     * @param end
     *            End position of the range
     * @throws GeneralException
     */
    public Collection findRange(String whereStr, Collection binds,
            boolean containAllColumns, int begin, int end)
            throws GeneralException {
        return helper.findRange(whereStr, binds, containAllColumns, begin, end);
    }

    /**
     * Execute sql
     */
    public boolean execSQL(String aWherePhrase, Collection v)
            throws GeneralException {
        return helper.execSQL(aWherePhrase, v);
    }

    /**
     * Copy value from other bean whose column belong to current bean.
     * @param otherBean
     *            Bean whose column belong to or is a subset of current bean. It
     *            can be a Map.
     */
    public void copyValues(Object otherBean) throws GeneralException {
        if (otherBean instanceof Map) {
            copyFromMap((Map) otherBean);
            return;
        }
        copyFromBean(otherBean);
    }

    /**
     * Properties are paired by upper-cased name, so userId and USERID match. Copying is best
     * effort: getter and setter exceptions and type mismatches skip that property without any
     * error. A primitive setter is left to invoke, which unboxes a wrapper that fits (an Integer
     * for an int or a long setter) and refuses any other value.
     */
    private void copyFromBean(Object otherBean) throws GeneralException {
        BeanInfo otherBeanInfo = null;
        BeanInfo thisBeanInfo = null;
        try {
            otherBeanInfo = Introspector.getBeanInfo(otherBean.getClass());
            thisBeanInfo = Introspector.getBeanInfo(dataBean.getClass());
        }
        catch (Exception e) {
            throw new GeneralException(e.toString());
        } // OK

        PropertyDescriptor[] descThis = thisBeanInfo.getPropertyDescriptors();
        PropertyDescriptor[] descOther = otherBeanInfo
                .getPropertyDescriptors();

        HashMap hm = new HashMap();
        // When the target is itself a Map, no setter table is built. Values are put under
        // upper-cased names instead.
        if (!(dataBean instanceof Map)) {
            // 得到对应的 set 方法名称,生成对应 Map
            for (int i = 0; i < descThis.length; i++) {
                hm.put(descThis[i].getName().toUpperCase(), descThis[i]
                        .getWriteMethod());
            }
        }

        // One-element argument array, reused for every setter call.
        Object[] v = new Object[1];
        for (int i = 0; i < descOther.length; i++) {
            Method getter = descOther[i].getReadMethod();
            if (getter != null) {
                try {
                    v[0] = getter.invoke(otherBean, null);
                }
                catch (Exception e) {
                    continue; // OK
                }

                if (dataBean instanceof Map) {
                    ((Map) dataBean).put(descOther[i].getName().toUpperCase(),
                            v[0]);
                }
                else {
                    Method setter = (Method) hm.get(descOther[i].getName()
                            .toUpperCase());
                    if (setter != null) {
                        try {
                            // Skip values whose type does not fit the setter
                            Class c[] = setter.getParameterTypes();
                            // A null value passes this check and is set. For a primitive setter,
                            // invoke rejects null and the old value stays.
                            if (v[0] != null && !c[0].isPrimitive()) {
                                if (!c[0].isAssignableFrom(v[0].getClass()))
                                    continue;
                            }
                            // NULL value ok
                            setter.invoke(dataBean, v);
                        }
                        catch (Exception e) {
                        } // OK
                    } // NULL OK
                }
            }// NULL OK
        }
    }

    /**
     * Only properties whose upper-cased name is a key in the map are touched. Map keys must
     * already be upper case to match.
     */
    private void copyFromMap(Map otherMap) throws GeneralException {
        if (dataBean instanceof Map) {
            ((Map) dataBean).putAll(otherMap);
            return;
        }

        // Copy values from a Map
        BeanInfo thisBeanInfo = null;
        try {
            thisBeanInfo = Introspector.getBeanInfo(dataBean.getClass());
        }
        catch (Exception e) {
            throw new GeneralException(e.toString());
        } // OK

        PropertyDescriptor[] descThis = thisBeanInfo.getPropertyDescriptors();
        Object[] v = new Object[1];
        for (int i = 0; i < descThis.length; i++) {
            try {
                Method setter = descThis[i].getWriteMethod();
                String columnName = descThis[i].getName().toUpperCase();
                if (setter != null && otherMap.containsKey(columnName)) {
                    Class c[] = setter.getParameterTypes();
                    v[0] = otherMap.get(columnName);
                    // Any other mismatch is dropped silently, leaving the property unchanged. A
                    // primitive setter is invoked, which unboxes its wrapper or refuses the value.
                    if (v[0] != null && !c[0].isPrimitive()
                            && !c[0].isAssignableFrom(v[0].getClass())) {
                        // byte[] values are passed to InputStream setters as a stream
                        if ((v[0] instanceof byte[])
                                && c[0].isAssignableFrom(InputStream.class))
                            setter.invoke(dataBean,
                                    new ByteArrayInputStream((byte[]) v[0]));
                    }
                    else {
                        // Null values reach here too and clear the property. A primitive setter
                        // rejects null or a value of another type, and that error is ignored.
                        setter.invoke(dataBean, v);
                    }
                }
            }
            catch (Exception e) {
            } // OK
        }
    }

}
