package com.facebook.ads;

public final class r {
    private final double a;
	private final double b;
    
    public r(double first, double second) {
        super();
        this.a = first;
        this.b = second;
    }
   
}
