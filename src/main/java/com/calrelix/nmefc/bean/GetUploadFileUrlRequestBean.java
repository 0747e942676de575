package com.calrelix.nmefc.bean;

/**
 * A request for the public address of an uploaded file. The upload service only keeps a list of
 * them.
 */
public class GetUploadFileUrlRequestBean {
}
