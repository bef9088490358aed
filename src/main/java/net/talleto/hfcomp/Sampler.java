/*
 * Each method draws one uniform number from Math.random and turns it into a sample of its
 * distribution.
 */
package net.talleto.hfcomp;

/*
  Sampling utilities for the gaussian and the poissonian distribution.
*/

public final class Sampler 
{
    /**
     * t is sqrt(-2 ln p) for the smaller tail probability p, and the rational expression turns it
     * into a standard normal value; the sign is flipped for the lower half.
     */
    public static double gaussianSample(double mean, double sigma)
    {
        double t, z, uniform;

        if ((uniform = Math.random()) < .5) {
            t = Math.sqrt(-2 * Math.log(uniform));
        } else {
            t = Math.sqrt(-2 * Math.log(1 - uniform));
        }
        z = t - ((0.322232431088 + t * (1 + t *
                (0.342242088547 + t * (0.0204231210245 + t * 0.453642210148e-4)))) /
                (0.0993484626060 + t * (0.588581570495 + t *
                (0.531103462366 + t * (0.103537752850 + t * .0038560700634)))));
        
        if (uniform < .5) {
            z = -z;
        }
        return mean + sigma * z;
    }

    /**
     * With average 2 and u = 0.3, P(0) ≈ 0.135 is too small, while P(0) + P(1) ≈ 0.406 exceeds u,
     * so 1 is returned.
     */
    public static int poissonSample(double average) 
    {
        double u = Math.random();
	double t = Math.exp(-average), sum = 0, fact = 1;
	int k = 0;
	
	// accumulate the probabilities until they exceed the uniform sample
	for (double pw = 1; !((sum += pw * t / fact) > u); pw *= average, fact *= k) {
	    k++;
	}
	return k;
    }
}
