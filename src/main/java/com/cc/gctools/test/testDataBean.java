/*
 * A DataBean bound to table test through getTableName, with a main that sets an id and a name and
 * then asks the bean's container to create the record.
 */
package com.cc.gctools.test;

import com.cc.gctools.db.DataBean;
import com.cc.gctools.db.DataBeanContainer;

public class testDataBean extends DataBean {

    private Number ID;
    private String NAME;

    public testDataBean() {
    }

    public String getTableName() {
        return "test";
    }

    public Number getID() {
        return ID;
    }

    public String getName() {
        return NAME;
    }

    public void setID(Number ID) {
        this.ID = ID;
    }

    public void setName(String NAME) {
        this.NAME = NAME;
    }


    /**
     * Builds a condition such as id=7 for find, passes null as the second argument, and returns
     * this bean; any exception is printed and null is returned instead.
     */
    public testDataBean findbyID(int id){
       try{

        StringBuffer sql=new StringBuffer();
        sql.append("id=");
        sql.append(id);
        DataBeanContainer container=getContainer();
        container.find(sql.toString(),null);
        return this;
       }
       catch(Exception ex){
           ex.printStackTrace();
           return null;
       }
    }

    public static void main(String[] args) {

        try {
            testDataBean bean = new testDataBean();
            bean.setID(new Integer(2));
            bean.setName("sampleuser");
            bean.getContainer().create();

        } catch (Exception ex) {
            System.out.println("Exception Occur:" + ex.getMessage());
            ex.printStackTrace();
        }
        finally{
            // Runs after success or failure alike and ends the JVM.
            System.exit(0);

        }
    }

}
