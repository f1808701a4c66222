/*
 * Keeps a String and a boolean in static fields that every instance shares.
 */
package renbedor;

class SihtFail
{
	static String failiAsukoht;
	static boolean salvestatud;
	/**
	 * Each construction resets both shared values and discards whatever earlier instances set.
	 */
	SihtFail()
	{
		failiAsukoht="";
		salvestatud=false;
	}
	
	public void tiString ()
	{
		System.out.println("Fail asub: "+failiAsukoht+ " salvestatud: "+String.valueOf(salvestatud));
	}
}
