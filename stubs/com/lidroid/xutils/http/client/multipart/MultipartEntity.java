/*
 * Stand-in for the xUtils 2 library (not served by any registry): hands on to httpmime.
 */
package com.lidroid.xutils.http.client.multipart;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
