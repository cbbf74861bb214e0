/*
 * Parses a SOAP response into a status plus a list of HfswDocInfo records. convertDocInfo reads
 * the result and msg of the first child into the inherited call result. Only when that result is
 * exactly "success" does it convert each child named hfswDocInfos into a new HfswDocInfo and
 * append it.
 */
package com.zj.model;

import cn.com.do1.zjoa.data.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class HfswDocInfos extends Response{
	private List<HfswDocInfo> docinfos = new ArrayList<HfswDocInfo>();
	
	/**
	 * 转换文件信息
	 * @param so
	 */
	public void convertDocInfo(SoapObject so) {
		// The status object is taken from index 0; any result other than exactly "success",
		// compared case-sensitively, is treated as failure and leaves docinfos unchanged.
		SoapObject result = (SoapObject) so.getProperty(0);
		if (!"success".equals(result.getProperty("result").toString())){
			getCallResult().setResult(false);
			getCallResult().setMsg(result.getProperty("msg").toString());
		} else {
			getCallResult().setResult(true);
			getCallResult().setMsg(result.getProperty("msg").toString());
			// The loop starts at 0, so the status child is examined too, but only children named
			// hfswDocInfos become records; calling this method twice appends the records again.
			for(int i=0;i<so.getPropertyCount();i++) {
				Object obj = so.getProperty(i);
		 	  	PropertyInfo pi = new PropertyInfo();
		 		so.getPropertyInfo(i, pi);
		 		String itemName = pi.getName();
		 		if (obj != null && obj instanceof SoapObject) {
		 			SoapObject soParam = (SoapObject) obj;
					if (itemName.equals("hfswDocInfos")) {
						HfswDocInfo item = new HfswDocInfo();
						item.convertDocInfo(soParam);
						docinfos.add(item);
					} 
		 		}
			}
		}
		
	}
	
	/**
	 * docContent url特殊处理
	 * @param url
	 */
	private String formatDocContentUrl(String url) {
		// Same splitting and UTF-8 encoding after "resourceFile=" as the method of this name in
		// HfswDocInfo.
		if (url != null) {
			int begin = url.indexOf("resourceFile=");
			if (begin >=0) {
				String str = url.substring(begin + "resourceFile=".length(), url.length());
				String front = url.substring(0, begin + "resourceFile=".length());
				try {
					str = URLEncoder.encode(str,"utf-8");
					url = front + str;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}
	
	private String getPropertyVal(SoapObject so, String key) {
		// Unlike the HfswDocInfo version, this reads the key without a hasProperty check first; a
		// null value still becomes "", and "anyType{}" is stripped the same way.
		Object o = so.getProperty(key);
		return o == null ? "" : o.toString().replace("anyType{}", "");
	}

	public List<HfswDocInfo> getDocinfos() {
		return docinfos;
	}


	
}
