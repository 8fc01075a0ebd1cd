/*
 * Prints a fixed version string to standard output when run.
 */
package air.com.shirogames.evoland12;

public class GetVersionCode {

	public GetVersionCode() {
	}
	
	public static void main(String args[])
	{
		System.out.println("1.6");
	}


}
