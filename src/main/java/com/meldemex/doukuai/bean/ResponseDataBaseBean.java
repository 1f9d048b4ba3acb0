package com.meldemex.doukuai.bean;

/** The envelope of every API reply: code 1 is success, msg tells why otherwise. */
public class ResponseDataBaseBean<T> {
    public int code;
    public String msg;
    public T data;
}
