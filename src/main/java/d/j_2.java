/*
 * Holds only static integer data: scalar int fields and int arrays, all public, static and final,
 * each given its value once in the single static initializer. The class has no methods, so other
 * code reads these values by name. The entries of each array are in ascending order. The scalars
 * lie between 0 and 126 and mostly fall in runs that count upward, and several runs stop exactly
 * at the last position of an array of matching length. None of these fields is a compile-time
 * constant, because the values come from the static block and not from the declarations. So
 * readers fetch them at run time, and they cannot serve as switch case labels.
 */
package d;

/**
 * The class is abstract and has no instance members, so it is never instantiated directly. The
 * first read of any field by other code triggers class initialization, which runs the whole static
 * block before the value is returned.
 */
public abstract class j_2 {
    /**
     * A, B, C and D count 2 to 5; this run starts at 2, not 0.
     */
    public static final int A;
    /**
     * A0 is 1, while B0 is 86 and C0 through M0 count 116 to 126.
     */
    public static final int A0;
    /**
     * A1 through S1 count 4 to 22 in steps of one. v1 has 23 entries, so 22 is its last position.
     */
    public static final int A1;
    public static final int B;
    public static final int B0;
    public static final int B1;
    /**
     * B2 starts the longest run at 0. C2 through Z2 count 2 to 25, skipping 1, and a3 through d3
     * continue 26 to 29. A2 has 30 entries, so 29 is its last position.
     */
    public static final int B2;
    public static final int C;
    public static final int C0;
    public static final int C1;
    public static final int C2;
    public static final int D;
    public static final int D0;
    public static final int D1;
    public static final int D2;
    public static final int E0;
    public static final int E1;
    public static final int E2;
    public static final int F0;
    public static final int F1;
    public static final int F2;
    /**
     * G through N count 0 to 7, the same positions as the eight entries of F.
     */
    public static final int G;
    public static final int G0;
    public static final int G1;
    public static final int G2;
    public static final int H;
    public static final int H0;
    public static final int H1;
    public static final int H2;
    public static final int I;
    public static final int I0;
    public static final int I1;
    public static final int I2;
    public static final int J;
    public static final int J0;
    public static final int J1;
    public static final int J2;
    public static final int K;
    public static final int K0;
    public static final int K1;
    public static final int K2;
    public static final int L;
    public static final int L0;
    public static final int L1;
    public static final int L2;
    /**
     * At 126, M0 is the largest scalar here. y0 has 127 entries, so 126 is its last position, and
     * every scalar in the class is at most that.
     */
    public static final int M;
    public static final int M0;
    public static final int M1;
    public static final int M2;
    public static final int N;
    public static final int N1;
    public static final int N2;
    /**
     * O0 is 0. Q0 through T0 and V0 through Y0 each count 0 to 3.
     */
    public static final int O0;
    public static final int O1;
    public static final int O2;
    public static final int P1;
    public static final int P2;
    /**
     * Q, R and S take 1 to 3, and U, V, W and X take 0 to 3. P and T each have four entries, at
     * positions 0 to 3.
     */
    public static final int Q;
    public static final int Q0;
    public static final int Q1;
    public static final int Q2;
    public static final int R;
    public static final int R0;
    public static final int R1;
    public static final int R2;
    public static final int S;
    public static final int S0;
    public static final int S1;
    public static final int S2;
    public static final int T0;
    public static final int T2;
    public static final int U;
    public static final int U1;
    public static final int U2;
    public static final int V;
    public static final int V0;
    public static final int V1;
    public static final int V2;
    public static final int W;
    public static final int W0;
    public static final int W1;
    public static final int W2;
    public static final int X;
    public static final int X0;
    public static final int X1;
    public static final int X2;
    public static final int Y0;
    public static final int Y2;
    /**
     * Z is 0 and a0 is 1, the two positions of the two-entry E.
     */
    public static final int Z;
    public static final int Z1;
    public static final int Z2;
    public static final int a0;
    public static final int a2;
    public static final int a3;
    /**
     * The run b, c, d, e counts 0 to 3, then f through p take 7, 9, 10, 12, 13, 14, 15, 17, 20, 22
     * and 25, and q, r, s end at 26 to 28. a and f2 each have 29 entries, so 28 is the last
     * position of both.
     */
    public static final int b;
    /**
     * b0 through f0 count 2 to 6, ending at the last position of the seven-entry Y.
     */
    public static final int b0;
    /**
     * b1 through j1 count 0 to 8. U1, V1, W1 and X1 take 1, 5, 7 and 8. T1 and a1 each have nine
     * entries, at positions 0 to 8.
     */
    public static final int b1;
    public static final int b3;
    public static final int c;
    public static final int c0;
    public static final int c1;
    public static final int c3;
    public static final int d;
    public static final int d0;
    public static final int d1;
    public static final int d2;
    public static final int d3;
    public static final int e;
    public static final int e0;
    public static final int e1;
    public static final int e2;
    public static final int f;
    public static final int f0;
    public static final int f1;
    /**
     * f3 is 0 and g3 is 4, the first and last positions of the five-entry e3.
     */
    public static final int f3;
    public static final int g;
    public static final int g1;
    public static final int g3;
    public static final int h;
    /**
     * h0 through v0 count 1 to 15, then w0 and x0 skip to 18 and 19. This run holds no 16 or 17,
     * and its top value stays below 22, the length of g0.
     */
    public static final int h0;
    public static final int h1;
    /**
     * h2 through l2 count 0 to 4, the positions of the five-entry g2. d2 and e2 give 0 and 1, the
     * positions of the two-entry c2.
     */
    public static final int h2;
    public static final int i;
    public static final int i0;
    public static final int i1;
    public static final int i2;
    /**
     * i3, j3 and k3, like m3, n3 and o3, count 0 to 2. h3 and l3 each have three entries, at
     * positions 0 to 2.
     */
    public static final int i3;
    public static final int j;
    public static final int j0;
    public static final int j1;
    public static final int j2;
    public static final int j3;
    public static final int k;
    public static final int k0;
    public static final int k2;
    public static final int k3;
    public static final int l;
    public static final int l0;
    public static final int l2;
    public static final int m;
    public static final int m0;
    public static final int m1;
    public static final int m3;
    public static final int n;
    public static final int n0;
    public static final int n1;
    public static final int n3;
    public static final int o;
    public static final int o0;
    /**
     * o2 through t2 count 0 to 5, then u2 through z2 jump to 10 to 15. n2 has 16 entries, so 15 is
     * its last position.
     */
    public static final int o2;
    public static final int o3;
    public static final int p;
    public static final int p0;
    /**
     * p1 through u1 count 0 to 5, the six positions of o1. m1 and n1 give 0 and 1.
     */
    public static final int p1;
    public static final int p2;
    public static final int q;
    public static final int q0;
    public static final int q1;
    public static final int q2;
    public static final int r;
    public static final int r0;
    public static final int r1;
    public static final int r2;
    public static final int s;
    public static final int s0;
    public static final int s1;
    public static final int s2;
    public static final int t0;
    public static final int t1;
    public static final int t2;
    public static final int u;
    public static final int u0;
    public static final int u1;
    public static final int u2;
    public static final int v0;
    public static final int v2;
    /**
     * u, w and z are each 0, the only position of a one-entry array such as t, v, N0 or b2.
     */
    public static final int w;
    public static final int w0;
    public static final int w1;
    public static final int w2;
    public static final int x0;
    /**
     * w1, x1, y1 and z1 count 0 to 3.
     */
    public static final int x1;
    public static final int x2;
    public static final int y1;
    public static final int y2;
    public static final int z;
    public static final int z0;
    public static final int z1;
    public static final int z2;
    /**
     * a has 29 entries, at positions 0 to 28.
     */
    public static final int[] a;
    public static final int[] t;
    public static final int[] v;
    /**
     * x and O are both empty but are two separate zero-length array objects, so x == O is false.
     */
    public static final int[] x;
    public static final int[] y;
    public static final int[] E;
    public static final int[] F;
    public static final int[] O;
    public static final int[] P;
    public static final int[] T;
    public static final int[] Y;
    public static final int[] g0;
    /**
     * y0 is the largest array, with 127 entries.
     */
    public static final int[] y0;
    public static final int[] N0;
    public static final int[] P0;
    public static final int[] U0;
    public static final int[] Z0;
    public static final int[] a1;
    public static final int[] k1;
    public static final int[] l1;
    public static final int[] o1;
    public static final int[] v1;
    public static final int[] T1;
    public static final int[] Y1;
    public static final int[] b2;
    public static final int[] c2;
    public static final int[] f2;
    public static final int[] g2;
    public static final int[] m2;
    public static final int[] n2;
    public static final int[] A2;
    public static final int[] e3;
    public static final int[] h3;
    public static final int[] l3;

    static {
        // The static block runs top to bottom exactly once, during class initialization. All
        // scalars are set before any array is built, and no array value is computed from them.
        A = 2;
        A0 = 1;
        A1 = 4;
        B = 3;
        B0 = 86;
        B1 = 5;
        B2 = 0;
        C = 4;
        C0 = 116;
        C1 = 6;
        C2 = 2;
        D = 5;
        D0 = 117;
        D1 = 7;
        D2 = 3;
        E0 = 118;
        E1 = 8;
        E2 = 4;
        F0 = 119;
        F1 = 9;
        F2 = 5;
        G = 0;
        G0 = 120;
        G1 = 10;
        G2 = 6;
        H = 1;
        H0 = 121;
        H1 = 11;
        H2 = 7;
        I = 2;
        I0 = 122;
        I1 = 12;
        I2 = 8;
        J = 3;
        J0 = 123;
        J1 = 13;
        J2 = 9;
        K = 4;
        K0 = 124;
        K1 = 14;
        K2 = 10;
        L = 5;
        L0 = 125;
        L1 = 15;
        L2 = 11;
        M = 6;
        M0 = 126;
        M1 = 16;
        M2 = 12;
        N = 7;
        N1 = 17;
        N2 = 13;
        O0 = 0;
        O1 = 18;
        O2 = 14;
        P1 = 19;
        P2 = 15;
        Q = 1;
        Q0 = 0;
        Q1 = 20;
        Q2 = 16;
        R = 2;
        R0 = 1;
        R1 = 21;
        R2 = 17;
        S = 3;
        S0 = 2;
        S1 = 22;
        S2 = 18;
        T0 = 3;
        T2 = 19;
        U = 0;
        U1 = 1;
        U2 = 20;
        V = 1;
        V0 = 0;
        V1 = 5;
        V2 = 21;
        W = 2;
        W0 = 1;
        W1 = 7;
        W2 = 22;
        X = 3;
        X0 = 2;
        X1 = 8;
        X2 = 23;
        Y0 = 3;
        Y2 = 24;
        Z = 0;
        Z1 = 0;
        Z2 = 25;
        a0 = 1;
        a2 = 2;
        a3 = 26;
        b = 0;
        b0 = 2;
        b1 = 0;
        b3 = 27;
        c = 1;
        c0 = 3;
        c1 = 1;
        c3 = 28;
        d = 2;
        d0 = 4;
        d1 = 2;
        d2 = 0;
        d3 = 29;
        e = 3;
        e0 = 5;
        e1 = 3;
        e2 = 1;
        f = 7;
        f0 = 6;
        f1 = 4;
        f3 = 0;
        g = 9;
        g1 = 5;
        g3 = 4;
        h = 10;
        h0 = 1;
        h1 = 6;
        h2 = 0;
        i = 12;
        i0 = 2;
        i1 = 7;
        i2 = 1;
        i3 = 0;
        j = 13;
        j0 = 3;
        j1 = 8;
        j2 = 2;
        j3 = 1;
        k = 14;
        k0 = 4;
        k2 = 3;
        k3 = 2;
        l = 15;
        l0 = 5;
        l2 = 4;
        m = 17;
        m0 = 6;
        m1 = 0;
        m3 = 0;
        n = 20;
        n0 = 7;
        n1 = 1;
        n3 = 1;
        o = 22;
        o0 = 8;
        o2 = 0;
        o3 = 2;
        p = 25;
        p0 = 9;
        p1 = 0;
        p2 = 1;
        q = 26;
        q0 = 10;
        q1 = 1;
        q2 = 2;
        r = 27;
        r0 = 11;
        r1 = 2;
        r2 = 3;
        s = 28;
        s0 = 12;
        s1 = 3;
        s2 = 4;
        t0 = 13;
        t1 = 4;
        t2 = 5;
        u = 0;
        u0 = 14;
        u1 = 5;
        u2 = 10;
        v0 = 15;
        v2 = 11;
        w = 0;
        w0 = 18;
        w1 = 0;
        w2 = 12;
        x0 = 19;
        x1 = 1;
        x2 = 13;
        y1 = 2;
        y2 = 14;
        z = 0;
        z0 = 0;
        z1 = 3;
        z2 = 15;
        // Every array literal below lists its entries in ascending order. Where an array mixes
        // values under 17 million with values over 2.1 billion, all the smaller ones come first,
        // as that order requires.
        a = new int[]{2130903111, 2130903118, 2130903119, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358,
                2130903359, 2130903400, 2130903419, 2130903420, 2130903452, 2130903582, 2130903590, 2130903596,
                2130903597, 2130903601, 2130903618, 2130903641, 2130903766, 2130903897, 2130903947, 2130903954,
                2130903955, 2130904075, 2130904079, 2130904215, 2130904229};
        t = new int[]{16842931};
        v = new int[]{16843071};
        // new int[0] gives an empty array, not null, so code that reads x.length or loops over x
        // finds zero entries and does not throw.
        x = new int[0];
        y = new int[]{2130903111, 2130903118, 2130903270, 2130903582, 2130904079, 2130904229};
        E = new int[]{2130903479, 2130903625};
        F = new int[]{16842994, 2130903186, 2130903189, 2130903755, 2130903756, 2130903893, 2130904018, 2130904026};
        O = new int[0];
        P = new int[]{16843033, 2130904044, 2130904212, 2130904213};
        T = new int[]{16843074, 2130904206, 2130904207, 2130904208};
        Y = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        g0 = new int[]{16842804, 2130903104, 2130903105, 2130903106, 2130903107, 2130903108, 2130903432, 2130903433,
                2130903434, 2130903435, 2130903437, 2130903438, 2130903439, 2130903440, 2130903456, 2130903512,
                2130903548, 2130903558, 2130903669, 2130903748, 2130904121, 2130904176};
        // y0 holds 2 values under 17 million followed by 125 values over 2.1 billion, all
        // ascending, for 127 in total.
        y0 = new int[]{16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047,
                2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056,
                2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064,
                2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072,
                2130903073, 2130903074, 2130903079, 2130903081, 2130903082, 2130903083, 2130903084, 2130903102,
                2130903159, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903190, 2130903191,
                2130903218, 2130903229, 2130903283, 2130903284, 2130903285, 2130903287, 2130903288, 2130903289,
                2130903290, 2130903315, 2130903317, 2130903338, 2130903369, 2130903416, 2130903417, 2130903418,
                2130903422, 2130903427, 2130903445, 2130903446, 2130903449, 2130903450, 2130903451, 2130903596,
                2130903612, 2130903751, 2130903752, 2130903753, 2130903754, 2130903757, 2130903758, 2130903759,
                2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903924, 2130903925,
                2130903926, 2130903946, 2130903948, 2130903962, 2130903964, 2130903965, 2130903966, 2130903990,
                2130903991, 2130903992, 2130903993, 2130904036, 2130904037, 2130904086, 2130904144, 2130904146,
                2130904147, 2130904148, 2130904150, 2130904151, 2130904152, 2130904153, 2130904164, 2130904165,
                2130904232, 2130904233, 2130904235, 2130904236, 2130904274, 2130904288, 2130904289, 2130904290,
                2130904291, 2130904292, 2130904293, 2130904294, 2130904295, 2130904296, 2130904297};
        // N0 has one entry, like b2, t and v, so only position 0 exists in each.
        N0 = new int[]{2130903085};
        P0 = new int[]{16843016, 2130903215, 2130903216, 2130903217};
        U0 = new int[]{16843015, 2130903183, 2130903192, 2130903193};
        Z0 = new int[]{2130903097, 2130903098, 2130903139, 2130903282, 2130903436, 2130903564, 2130904035, 2130904187};
        a1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903420, 2130903425, 2130903831, 2130904013};
        k1 = new int[]{16842931, 16842996, 16842997, 16843137};
        l1 = new int[]{16843436, 16843437};
        o1 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        v1 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903087, 2130903353,
                2130903607, 2130903608, 2130903904, 2130904011, 2130904238};
        T1 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903952, 2130904069};
        Y1 = new int[]{16843126, 16843465, 2130903913};
        b2 = new int[]{2130904055};
        c2 = new int[]{2130903915, 2130903922};
        f2 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903090, 2130903091,
                2130903103, 2130903110, 2130903120, 2130903263, 2130903343, 2130903410, 2130903566, 2130903581,
                2130903589, 2130903609, 2130903671, 2130903959, 2130903960, 2130903987, 2130903988, 2130903989,
                2130904074, 2130904083, 2130904269, 2130904280};
        // 2130903947 also appears in a and A2, so the same value can sit in several arrays at
        // different positions.
        g2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903947};
        m2 = new int[]{16843044, 16843045, 16843074, 2130904017, 2130904038, 2130904084, 2130904085, 2130904087,
                2130904198, 2130904199, 2130904200, 2130904243, 2130904255, 2130904256};
        n2 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903548, 2130903558, 2130904121, 2130904176};
        // At 30 entries, A2 is the longest array after y0.
        A2 = new int[]{16842927, 16843072, 2130903184, 2130903271, 2130903272, 2130903354, 2130903355, 2130903356,
                2130903357, 2130903358, 2130903359, 2130903766, 2130903768, 2130903823, 2130903832, 2130903894,
                2130903895, 2130903947, 2130904075, 2130904077, 2130904078, 2130904215, 2130904219, 2130904220,
                2130904221, 2130904222, 2130904223, 2130904224, 2130904226, 2130904227};
        e3 = new int[]{16842752, 16842970, 2130903917, 2130903920, 2130904186};
        h3 = new int[]{16842964, 2130903120, 2130903121};
        // This is the last assignment. Once it runs, class initialization is complete, and every
        // later read returns the values set in this block.
        l3 = new int[]{16842960, 16842994, 16842995};
    }
}
