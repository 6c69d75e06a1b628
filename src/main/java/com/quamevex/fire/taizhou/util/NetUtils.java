/*
 * Classifies the active network connection as none, Wi-Fi, 2G, 3G-or-other mobile, or unknown,
 * using the system ConnectivityManager. The no-argument overload uses the application context. The
 * check is synchronized on the class, so concurrent callers run one at a time.
 */
package com.quamevex.fire.taizhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.ebook.NetType;

public class NetUtils {
                /**
                 * 获取当前网络状态类型
                 *
                 * @return 网络状态类型
                 */
                public static NetType checkNet() {
                    return checkNet(App.getContext());
                }

                /**
                 * 获取当前网络状态类型
                 *
                 * @return 网络状态类型
                 */
                public static synchronized NetType checkNet(Context context) {
                    // TYPE_NONE stays the result when the service is missing, there is no active
                    // or connected network, or an exception is thrown before another value is
                    // assigned.
                    NetType netType = NetType.TYPE_NONE;
                    try {
                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (cm == null) {
                            return netType;
                        }
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        if (info != null && info.isConnected()) {
                            if (info.getState() == NetworkInfo.State.CONNECTED) {
                                if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                                    netType = NetType.TYPE_WIFI;
                                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    // Only the GPRS, EDGE and CDMA subtypes count as 2G; every
                                    // other mobile subtype, including LTE, falls into
                                    // TYPE_3G_OR_OTHERS.
                                    if (TelephonyManager.NETWORK_TYPE_GPRS == info.getSubtype()
                                            || TelephonyManager.NETWORK_TYPE_EDGE == info.getSubtype()
                                            || TelephonyManager.NETWORK_TYPE_CDMA == info.getSubtype()) {
                                        netType = NetType.TYPE_2G;
                                    } else {
                                        netType = NetType.TYPE_3G_OR_OTHERS;
                                    }
                                } else {
                                    // Connected networks that are neither Wi-Fi nor mobile, such
                                    // as Ethernet or Bluetooth, are reported as unknown.
                                    netType = NetType.TYPE_UNKNOWN;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return netType;
                }
            }
