package com.cytetec.clear.bean;

import com.cytetec.clear.net.bean.INFO_TYPE;

/**
 * The news setting as stored in SettingInfo under "INFO_TYPE" and handed to BaiDuNewsFragment
 * as a Serializable argument. Same shape as the server's INFO_TYPE, with NewBean pages.
 */
public class NewsInfoBean extends INFO_TYPE<NewBean> {
}
