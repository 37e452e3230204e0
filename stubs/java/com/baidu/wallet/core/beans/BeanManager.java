// Stands in for the wallet SDK's request registry (com.baidu.wallet.core.beans.BeanManager):
// requests are kept under their screen's tag so the screen can drop them when it closes.
package com.baidu.wallet.core.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanManager {
    private static BeanManager instance;

    private final Map<String, List<BaseBean>> beans = new HashMap<String, List<BaseBean>>();

    public static synchronized BeanManager getInstance() {
        if (instance == null) {
            instance = new BeanManager();
        }
        return instance;
    }

    public synchronized void addBean(String tag, BaseBean bean) {
        List<BaseBean> list = beans.get(tag);
        if (list == null) {
            list = new ArrayList<BaseBean>();
            beans.put(tag, list);
        }
        list.add(bean);
    }

    /**
     * The bean's callback is dropped, so an answer still on its way reaches no screen.
     */
    public synchronized void removeBean(BaseBean bean) {
        if (bean == null) {
            return;
        }
        bean.destroyBean();
        for (List<BaseBean> list : beans.values()) {
            list.remove(bean);
        }
    }

    public synchronized void removeAllBeans(String tag) {
        List<BaseBean> list = beans.remove(tag);
        if (list != null) {
            for (BaseBean bean : list) {
                bean.destroyBean();
            }
        }
    }
}
