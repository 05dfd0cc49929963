package com.yy.yycloud.bs2.stat.record;

/** Field names are reported as stat keys through reflection. */
public class StatRecord {
    /**
     * Renaming or removing a field changes the reported keys; a null field is reported as null.
     */
    public String a;
    public String b;
    public Long c;
    public Long d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public Long j;
    public String k;
    public String l;
    public Long m;
    public String n;
    public String o;
    public Integer p;
    public Integer q;
    public Integer r;
    public Integer s;
    public Integer t;
    public Integer u;
    public String v;
}
