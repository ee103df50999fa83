package com.talravio.example.ziang.pgz.bean;

public class DetaisStandardBean {
}
