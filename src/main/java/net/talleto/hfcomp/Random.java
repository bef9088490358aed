/*
 * Static samplers built on Math.random: exponential by inverting its distribution, normal through
 * a tail rational approximation, lognormal as the exponential of a standard normal, and Poisson by
 * walking cumulative probabilities.
 */
package net.talleto.hfcomp;

public class Random {

    public static double exponential(double mu) {
        // 1 - Math.random() lies in (0, 1], so the log stays finite and the result is non-negative
        // for positive mu.
        return -mu * Math.log(1-Math.random());
    }
    
    public static double normal(double mu, double sigma) {
        double p, t, d;
        
        p = Math.random();
        
        /* use to generate t */
        if (p<0.5) {
            t = Math.sqrt(-2.0*Math.log(p));
        } else {
            t = Math.sqrt(-2.0*Math.log(1-p));
        }
        
        /* rational approximation of the inverse normal distribution function */
        double num = 0.322232431088
                + t*(1.0 + t*(0.342242088547 + t*(0.0204231210245 + t*4.53642210148e-05)));
        double den = 0.099348462606
                + t*(0.588581570495 + t*(0.531103462366 + t*(0.10353775285 + t*0.0038560700634)));
        
        if (p<0.5) {
            d = num/den - t;
        } else {
            d = t - num/den;
        }
        
        return mu + sigma*d;
    }
    
    public static double lognormal(double mu, double sigma) {
        return Math.exp(mu + sigma * normal(0, 1));
    }
    
    public static int poisson(double mu) {
        /*
         * by inversion by sequential search
         */
        
        double p, s;
        int k;
        p = Math.random(); 
        s = 0.0;
        double expMinusMu = Math.exp(-mu);
        double power = 1.0;
        double fact = 1.0;
        
        /* k = [0,infty] */
        for (k=0; ; k++)  {
            s += power*expMinusMu/fact;
            if (s>p) return k;
            power *= mu;
            fact *= k+1;
        }
    }
}
