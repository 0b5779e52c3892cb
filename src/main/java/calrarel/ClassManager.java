package calrarel;

import org.selvonex.msms.MSMS;
import org.selvonex.msms.j;
import org.selvonex.msms.l;

import shm.mobile.shmessenger.Main;
import shm.mobile.shmessenger.b;
import shm.mobile.shmessenger.c;

import unnamed.Browser;
import unnamed.Code;
import unnamed.I;
import unnamed.J;
import unnamed.Z;
import unnamed.a;
import unnamed.aa;
import unnamed.ab;
import unnamed.ac;
import unnamed.ae;
import unnamed.ag;
import unnamed.al;
import unnamed.am;
import unnamed.ao;
import unnamed.aq;
import unnamed.ar;
import unnamed.at;
import unnamed.av;
import unnamed.aw;
import unnamed.ay;
import unnamed.az;
import unnamed.ba;
import unnamed.bb;
import unnamed.bc;
import unnamed.bd;
import unnamed.bf;
import unnamed.bg;
import unnamed.bi;
import unnamed.bn;
import unnamed.bo;
import unnamed.bp;
import unnamed.bq;
import unnamed.bt;
import unnamed.bv;
import unnamed.bw;
import unnamed.cc;
import unnamed.cd;
import unnamed.ce;
import unnamed.cg;
import unnamed.ch;
import unnamed.cj;
import unnamed.ck;
import unnamed.cm;
import unnamed.cp;
import unnamed.cs;
import unnamed.cu;
import unnamed.cw;
import unnamed.cx;
import unnamed.cy;
import unnamed.cz;
import unnamed.d;
import unnamed.db;
import unnamed.dc;
import unnamed.dd;
import unnamed.de;
import unnamed.df;
import unnamed.dg;
import unnamed.dh;
import unnamed.dk;
import unnamed.dl;
import unnamed.dm;
import unnamed.dn;
import unnamed.do_;
import unnamed.dp;
import unnamed.dq;
import unnamed.ds;
import unnamed.dt;
import unnamed.dv;
import unnamed.dy;
import unnamed.dz;
import unnamed.e;
import unnamed.ea;
import unnamed.eb;
import unnamed.ec;
import unnamed.ed;
import unnamed.ee;
import unnamed.ef;
import unnamed.eg;
import unnamed.eh;
import unnamed.ei;
import unnamed.f;
import unnamed.g;
import unnamed.h;
import unnamed.k;
import unnamed.n;
import unnamed.o;
import unnamed.p;
import unnamed.q;
import unnamed.r;
import unnamed.t;
import unnamed.u;
import unnamed.x;
import unnamed.y;

/**
 * Dispatches static re-initialisation and cleanup to classes identified by their class name.
 */
public abstract class ClassManager
{
    /**
     * Runs staticClinitSuperClone on the one class whose key equals name. As with any static call,
     * the JVM first initialises the target class if that has not happened yet. So on a class not
     * yet used, its own static initialiser runs before this routine. Exceptions thrown by the
     * target routine are not caught and reach the caller.
     */
    public static void reinitClass(String name)
    {
	    // The name must match a key exactly, case included. Classes in the unnamed package are
	    // keyed by their bare name ("a", not "unnamed.a"). Classes in shm.mobile.shmessenger and
	    // org.selvonex.msms are keyed by their full name. So "b" and "c" alone match nothing,
	    // while "d" and "e" alone reach the unnamed classes and not the shm.mobile.shmessenger
	    // ones. The key "do" stays as written even though it dispatches to do_, since do is a Java
	    // keyword and cannot name a class. A name with no key falls through every branch and the
	    // call returns without doing anything or signalling it. A null name throws
	    // NullPointerException at this first comparison. Keys are distinct, so at most one class
	    // is reached, and the position of a key affects only how many comparisons run before it.
	    // The chain holds 108 keys. "org.selvonex.msms.MSMS" is reached only after 107 failed
	    // comparisons, and an unknown name costs all 108.
	    if(name.equals("Browser"))
	        Browser.staticClinitSuperClone();
	    else
	    if(name.equals("Code"))
	        Code.staticClinitSuperClone();
	    else
	    if(name.equals("I"))
	        I.staticClinitSuperClone();
	    else
	    if(name.equals("J"))
	        J.staticClinitSuperClone();
	    else
	    if(name.equals("Z"))
	        Z.staticClinitSuperClone();
	    else
	    if(name.equals("a"))
	        a.staticClinitSuperClone();
	    else
	    if(name.equals("d"))
	        d.staticClinitSuperClone();
	    else
	    if(name.equals("e"))
	        e.staticClinitSuperClone();
	    else
	    if(name.equals("f"))
	        f.staticClinitSuperClone();
	    else
	    if(name.equals("g"))
	        g.staticClinitSuperClone();
	    else
	    if(name.equals("h"))
	        h.staticClinitSuperClone();
	    else
	    if(name.equals("k"))
	        k.staticClinitSuperClone();
	    else
	    if(name.equals("n"))
	        n.staticClinitSuperClone();
	    else
	    if(name.equals("o"))
	        o.staticClinitSuperClone();
	    else
	    if(name.equals("p"))
	        p.staticClinitSuperClone();
	    else
	    if(name.equals("q"))
	        q.staticClinitSuperClone();
	    else
	    if(name.equals("r"))
	        r.staticClinitSuperClone();
	    else
	    if(name.equals("aa"))
	        aa.staticClinitSuperClone();
	    else
	    if(name.equals("ab"))
	        ab.staticClinitSuperClone();
	    else
	    if(name.equals("ac"))
	        ac.staticClinitSuperClone();
	    else
	    if(name.equals("ae"))
	        ae.staticClinitSuperClone();
	    else
	    if(name.equals("ag"))
	        ag.staticClinitSuperClone();
	    else
	    if(name.equals("al"))
	        al.staticClinitSuperClone();
	    else
	    if(name.equals("am"))
	        am.staticClinitSuperClone();
	    else
	    if(name.equals("ao"))
	        ao.staticClinitSuperClone();
	    else
	    if(name.equals("aq"))
	        aq.staticClinitSuperClone();
	    else
	    if(name.equals("ar"))
	        ar.staticClinitSuperClone();
	    else
	    if(name.equals("at"))
	        at.staticClinitSuperClone();
	    else
	    if(name.equals("av"))
	        av.staticClinitSuperClone();
	    else
	    if(name.equals("aw"))
	        aw.staticClinitSuperClone();
	    else
	    if(name.equals("ay"))
	        ay.staticClinitSuperClone();
	    else
	    if(name.equals("az"))
	        az.staticClinitSuperClone();
	    else
	    if(name.equals("ba"))
	        ba.staticClinitSuperClone();
	    else
	    if(name.equals("bb"))
	        bb.staticClinitSuperClone();
	    else
	    if(name.equals("bc"))
	        bc.staticClinitSuperClone();
	    else
	    if(name.equals("bd"))
	        bd.staticClinitSuperClone();
	    else
	    if(name.equals("bf"))
	        bf.staticClinitSuperClone();
	    else
	    if(name.equals("bg"))
	        bg.staticClinitSuperClone();
	    else
	    if(name.equals("bi"))
	        bi.staticClinitSuperClone();
	    else
	    if(name.equals("bn"))
	        bn.staticClinitSuperClone();
	    else
	    if(name.equals("bo"))
	        bo.staticClinitSuperClone();
	    else
	    if(name.equals("bp"))
	        bp.staticClinitSuperClone();
	    else
	    if(name.equals("bq"))
	        bq.staticClinitSuperClone();
	    else
	    if(name.equals("bt"))
	        bt.staticClinitSuperClone();
	    else
	    if(name.equals("bv"))
	        bv.staticClinitSuperClone();
	    else
	    if(name.equals("bw"))
	        bw.staticClinitSuperClone();
	    else
	    if(name.equals("dk"))
	        dk.staticClinitSuperClone();
	    else
	    if(name.equals("cc"))
	        cc.staticClinitSuperClone();
	    else
	    if(name.equals("cd"))
	        cd.staticClinitSuperClone();
	    else
	    if(name.equals("ce"))
	        ce.staticClinitSuperClone();
	    else
	    if(name.equals("cg"))
	        cg.staticClinitSuperClone();
	    else
	    if(name.equals("ch"))
	        ch.staticClinitSuperClone();
	    else
	    if(name.equals("cj"))
	        cj.staticClinitSuperClone();
	    else
	    if(name.equals("ck"))
	        ck.staticClinitSuperClone();
	    else
	    if(name.equals("cm"))
	        cm.staticClinitSuperClone();
	    else
	    if(name.equals("cp"))
	        cp.staticClinitSuperClone();
	    else
	    if(name.equals("cs"))
	        cs.staticClinitSuperClone();
	    else
	    if(name.equals("cu"))
	        cu.staticClinitSuperClone();
	    else
	    if(name.equals("cw"))
	        cw.staticClinitSuperClone();
	    else
	    if(name.equals("cx"))
	        cx.staticClinitSuperClone();
	    else
	    if(name.equals("cy"))
	        cy.staticClinitSuperClone();
	    else
	    if(name.equals("cz"))
	        cz.staticClinitSuperClone();
	    else
	    if(name.equals("dl"))
	        dl.staticClinitSuperClone();
	    else
	    if(name.equals("db"))
	        db.staticClinitSuperClone();
	    else
	    if(name.equals("dc"))
	        dc.staticClinitSuperClone();
	    else
	    if(name.equals("dd"))
	        dd.staticClinitSuperClone();
	    else
	    if(name.equals("de"))
	        de.staticClinitSuperClone();
	    else
	    if(name.equals("df"))
	        df.staticClinitSuperClone();
	    else
	    if(name.equals("dg"))
	        dg.staticClinitSuperClone();
	    else
	    if(name.equals("dh"))
	        dh.staticClinitSuperClone();
	    else
	    if(name.equals("dm"))
	        dm.staticClinitSuperClone();
	    else
	    if(name.equals("dn"))
	        dn.staticClinitSuperClone();
	    else
	    if(name.equals("do"))
	        do_.staticClinitSuperClone();
	    else
	    if(name.equals("dp"))
	        dp.staticClinitSuperClone();
	    else
	    if(name.equals("dq"))
	        dq.staticClinitSuperClone();
	    else
	    if(name.equals("ds"))
	        ds.staticClinitSuperClone();
	    else
	    if(name.equals("dt"))
	        dt.staticClinitSuperClone();
	    else
	    if(name.equals("dv"))
	        dv.staticClinitSuperClone();
	    else
	    if(name.equals("dy"))
	        dy.staticClinitSuperClone();
	    else
	    if(name.equals("dz"))
	        dz.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.b"))
	        b.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.c"))
	        c.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.d"))
	        shm.mobile.shmessenger.d.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.e"))
	        shm.mobile.shmessenger.e.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.Main"))
	        Main.staticClinitSuperClone();
	    else
	    if(name.equals("t"))
	        t.staticClinitSuperClone();
	    else
	    if(name.equals("u"))
	        u.staticClinitSuperClone();
	    else
	    if(name.equals("x"))
	        x.staticClinitSuperClone();
	    else
	    if(name.equals("y"))
	        y.staticClinitSuperClone();
	    else
	    if(name.equals("ea"))
	        ea.staticClinitSuperClone();
	    else
	    if(name.equals("eb"))
	        eb.staticClinitSuperClone();
	    else
	    if(name.equals("ec"))
	        ec.staticClinitSuperClone();
	    else
	    if(name.equals("ed"))
	        ed.staticClinitSuperClone();
	    else
	    if(name.equals("ee"))
	        ee.staticClinitSuperClone();
	    else
	    if(name.equals("ef"))
	        ef.staticClinitSuperClone();
	    else
	    if(name.equals("eg"))
	        eg.staticClinitSuperClone();
	    else
	    if(name.equals("eh"))
	        eh.staticClinitSuperClone();
	    else
	    if(name.equals("ei"))
	        ei.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.a"))
	        org.selvonex.msms.a.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.b"))
	        org.selvonex.msms.b.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.c"))
	        org.selvonex.msms.c.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.e"))
	        org.selvonex.msms.e.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.g"))
	        org.selvonex.msms.g.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.h"))
	        org.selvonex.msms.h.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.j"))
	        j.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.k"))
	        org.selvonex.msms.k.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.l"))
	        l.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.MSMS"))
	        MSMS.staticClinitSuperClone();
    }

    /**
     * Runs staticSuperCleaningRoutine on the one class whose key equals name. If the target class
     * has not been initialised yet, calling its static method initialises it first. Cleaning a
     * class that was never used can therefore run its static initialiser before the cleanup.
     * Exceptions from the routine pass straight to the caller.
     */
    public static void cleanClass(String name)
    {
	    // Same key set and lookup rules as reinitClass. Bare names belong to the unnamed package,
	    // and full names are needed for shm.mobile.shmessenger and org.selvonex.msms. "do" maps to
	    // do_. An unknown name is silently ignored, and null throws NullPointerException here. The
	    // keys here and in reinitClass match one for one and appear in the same order. A class
	    // added to only one of the two chains can then be reinitialised but never cleaned, or
	    // cleaned but never reinitialised, with no error to show it.
	    if(name.equals("Browser"))
	        Browser.staticSuperCleaningRoutine();
	    else
	    if(name.equals("Code"))
	        Code.staticSuperCleaningRoutine();
	    else
	    if(name.equals("I"))
	        I.staticSuperCleaningRoutine();
	    else
	    if(name.equals("J"))
	        J.staticSuperCleaningRoutine();
	    else
	    if(name.equals("Z"))
	        Z.staticSuperCleaningRoutine();
	    else
	    if(name.equals("a"))
	        a.staticSuperCleaningRoutine();
	    else
	    if(name.equals("d"))
	        d.staticSuperCleaningRoutine();
	    else
	    if(name.equals("e"))
	        e.staticSuperCleaningRoutine();
	    else
	    if(name.equals("f"))
	        f.staticSuperCleaningRoutine();
	    else
	    if(name.equals("g"))
	        g.staticSuperCleaningRoutine();
	    else
	    if(name.equals("h"))
	        h.staticSuperCleaningRoutine();
	    else
	    if(name.equals("k"))
	        k.staticSuperCleaningRoutine();
	    else
	    if(name.equals("n"))
	        n.staticSuperCleaningRoutine();
	    else
	    if(name.equals("o"))
	        o.staticSuperCleaningRoutine();
	    else
	    if(name.equals("p"))
	        p.staticSuperCleaningRoutine();
	    else
	    if(name.equals("q"))
	        q.staticSuperCleaningRoutine();
	    else
	    if(name.equals("r"))
	        r.staticSuperCleaningRoutine();
	    else
	    if(name.equals("aa"))
	        aa.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ab"))
	        ab.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ac"))
	        ac.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ae"))
	        ae.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ag"))
	        ag.staticSuperCleaningRoutine();
	    else
	    if(name.equals("al"))
	        al.staticSuperCleaningRoutine();
	    else
	    if(name.equals("am"))
	        am.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ao"))
	        ao.staticSuperCleaningRoutine();
	    else
	    if(name.equals("aq"))
	        aq.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ar"))
	        ar.staticSuperCleaningRoutine();
	    else
	    if(name.equals("at"))
	        at.staticSuperCleaningRoutine();
	    else
	    if(name.equals("av"))
	        av.staticSuperCleaningRoutine();
	    else
	    if(name.equals("aw"))
	        aw.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ay"))
	        ay.staticSuperCleaningRoutine();
	    else
	    if(name.equals("az"))
	        az.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ba"))
	        ba.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bb"))
	        bb.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bc"))
	        bc.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bd"))
	        bd.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bf"))
	        bf.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bg"))
	        bg.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bi"))
	        bi.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bn"))
	        bn.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bo"))
	        bo.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bp"))
	        bp.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bq"))
	        bq.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bt"))
	        bt.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bv"))
	        bv.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bw"))
	        bw.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dk"))
	        dk.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cc"))
	        cc.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cd"))
	        cd.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ce"))
	        ce.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cg"))
	        cg.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ch"))
	        ch.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cj"))
	        cj.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ck"))
	        ck.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cm"))
	        cm.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cp"))
	        cp.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cs"))
	        cs.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cu"))
	        cu.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cw"))
	        cw.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cx"))
	        cx.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cy"))
	        cy.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cz"))
	        cz.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dl"))
	        dl.staticSuperCleaningRoutine();
	    else
	    if(name.equals("db"))
	        db.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dc"))
	        dc.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dd"))
	        dd.staticSuperCleaningRoutine();
	    else
	    if(name.equals("de"))
	        de.staticSuperCleaningRoutine();
	    else
	    if(name.equals("df"))
	        df.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dg"))
	        dg.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dh"))
	        dh.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dm"))
	        dm.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dn"))
	        dn.staticSuperCleaningRoutine();
	    else
	    if(name.equals("do"))
	        do_.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dp"))
	        dp.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dq"))
	        dq.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ds"))
	        ds.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dt"))
	        dt.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dv"))
	        dv.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dy"))
	        dy.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dz"))
	        dz.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.b"))
	        b.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.c"))
	        c.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.d"))
	        shm.mobile.shmessenger.d.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.e"))
	        shm.mobile.shmessenger.e.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.Main"))
	        Main.staticSuperCleaningRoutine();
	    else
	    if(name.equals("t"))
	        t.staticSuperCleaningRoutine();
	    else
	    if(name.equals("u"))
	        u.staticSuperCleaningRoutine();
	    else
	    if(name.equals("x"))
	        x.staticSuperCleaningRoutine();
	    else
	    if(name.equals("y"))
	        y.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ea"))
	        ea.staticSuperCleaningRoutine();
	    else
	    if(name.equals("eb"))
	        eb.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ec"))
	        ec.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ed"))
	        ed.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ee"))
	        ee.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ef"))
	        ef.staticSuperCleaningRoutine();
	    else
	    if(name.equals("eg"))
	        eg.staticSuperCleaningRoutine();
	    else
	    if(name.equals("eh"))
	        eh.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ei"))
	        ei.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.a"))
	        org.selvonex.msms.a.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.b"))
	        org.selvonex.msms.b.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.c"))
	        org.selvonex.msms.c.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.e"))
	        org.selvonex.msms.e.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.g"))
	        org.selvonex.msms.g.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.h"))
	        org.selvonex.msms.h.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.j"))
	        j.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.k"))
	        org.selvonex.msms.k.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.l"))
	        l.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.MSMS"))
	        MSMS.staticSuperCleaningRoutine();
    }
}
