/*
 * Keeps the distinct plaques found so far and finds, for a key plaque, a stored entry and which of
 * the key's eight variants matches it. When no variant has an entry within heightDiffThreshold,
 * getBestMatchBasic adds a trimmed copy of the key. The list therefore grows as keys are
 * processed.
 */
package net.talleto.hfcomp;

import java.util.Vector;

public class Dictionary
{
	private Vector contents;
	
	// below this distance two plaques are considered identical
	static final double MIN_DETECTABLE_DISTANCE = 0.0038910505836575876; 
	
	public Dictionary()
	{
		contents = new Vector();
	}
	
	public int size()
	{
		return contents.size();
	}	
	
	public void add(Plaque p)
	{
		contents.add(p);
	}
	
	public Plaque elementAt(int i)
	{
		return (Plaque)contents.elementAt(i);
	}
	
	/**
	 * Counts entries referenced fewer than two times.
	 */
	public int countUniqueEntries()
	{
		int nbBlanks = 0;
		for (int i = 0 ; i < size() ; i++)
		{
			if (elementAt(i).getReferencesNumber() < 2)
				nbBlanks++;
		}
		
		return nbBlanks;
	}
	
	/**
	 * Returns null when the list is empty or every entry's height differs by more than the
	 * threshold; stops at the first entry closer than MIN_DETECTABLE_DISTANCE.
	 */
	private Plaque getClosestPlaque(Plaque key)
	{
		double minDistance = Double.MAX_VALUE;
		Plaque rtn = null;
		double kH = key.getHeight();
		
		for (int i = 0 ; i < size() ; i++)
		{
			Plaque dico = elementAt(i);
			// discards combination when height difference is too great
			if (Math.abs(kH - dico.getHeight()) > HFCompressor.heightDiffThreshold)
				continue;
			
			double newDistance = dico.distance(key);
			if (newDistance < minDistance)
			{
				minDistance = newDistance;	
				rtn = dico;
				if (minDistance < MIN_DETECTABLE_DISTANCE)
					break;
			}
		}
		
		return rtn;
	}
	
	public boolean matches(Plaque key)
	{
		if (size() < 1)
			return false;
		
		// The first of the eight variants whose closest entry lies within the threshold decides
		// the match.
		for (int i = 0 ; i < 8 ; i++)
		{
			Plaque variant = getClosestPlaque(key.getVariant(i));
			if (variant != null && key.getVariant(i).distance(variant) <= HFCompressor.heightDiffThreshold)
				return true;
		}
		
		return false;
	}
	
	public PlaqueVariantCombo getBestMatchBasic(Plaque key)
	{
		// no correspondance found, adding the plaque
		if (!matches(key))
			add(Plaque.createTrimmedPlaque(key));
		
		double minDistance = Double.MAX_VALUE;
		Plaque rtn = null;
		int variant = 0;
		
		for (int i = 0 ; i < 8 ; i++)
		{
			Plaque dicoPlaque = getClosestPlaque(key.getVariant(i));
			
			if (dicoPlaque != null)
			{
				double newDistance = key.getVariant(i).distance(dicoPlaque);
				if (minDistance > newDistance)
				{
					minDistance = newDistance;	
					rtn = dicoPlaque;
					variant = i;
				}
				if (newDistance < MIN_DETECTABLE_DISTANCE)
					break;
			}
		}
		
		return new PlaqueVariantCombo(rtn, variant);
	}
	
	/**
	 * Picks at random among all entry/variant pairs within the threshold; with none, it falls back
	 * to getBestMatchBasic, which adds the key.
	 */
	public PlaqueVariantCombo getBestMatchComplex(Plaque key)
	{
		Object rtn = null;
		Vector c = new Vector();
		
		// Tests every entry against every variant with no height filter. An entry matched by
		// several variants is listed once per variant, so it is drawn more often; 2 of 3 listed
		// pairs give it a 2/3 chance.
		for (int i = 0 ; i < 8 ; i++)
		{
			Plaque variant = key.getVariant(i);
			
			for (int j = 0 ; j < size() ; j++)
			{
				Plaque dicoPlaque = elementAt(j);
				if (variant.distance(dicoPlaque) <= HFCompressor.heightDiffThreshold)
					c.add(new PlaqueVariantCombo(dicoPlaque, i));
			}
		}
		
		if (c.isEmpty())
			return getBestMatchBasic(key);
		int r = (int)(Math.random() * c.size());
		return (PlaqueVariantCombo)c.elementAt(r);
	}
}
