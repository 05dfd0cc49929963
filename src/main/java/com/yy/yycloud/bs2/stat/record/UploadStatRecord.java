package com.yy.yycloud.bs2.stat.record;

/** Field names are reported as stat keys through reflection. */
public class UploadStatRecord {
    /**
     * Each field is read by reflection, so renaming one renames its key; boxed types let fields
     * stay unset as null.
     */
    public String a;
    public Long b;
    public Long c;
    public Long d;
    public String e;
    public String f;
    public String g;
    public Integer h;
    public Long i;
    public Integer j;
    public Integer k;
    public Integer l;
    public Integer m;
    public Integer n;
    public Long o;
    public Long p;
    public Integer q;
    public Long r;
    public Integer s;
    public Long t;
    public Long u;
    public Long v;
    public Long w;
    public Long x;
    public Integer y;
    public String z;
}
