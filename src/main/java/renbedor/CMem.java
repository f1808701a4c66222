package renbedor;

import java.util.Vector;

// Moodul, mis simuleerib arvuti mälu. 

class CMem 
{
	// mem: mälu hoidmise koht
	Vector mem;
	// position: mälu aktiivse aadressi koht
	int position;
	// size: mälu suurus. (elemente mälus)
	int size;
	
	public CMem(Vector v)
	{
		// The no-argument constructor must run first so that mem exists before update fills it.
		this();
		update(v);
	}
	public CMem(String s)
	{
		this();
		update(s);
	}
	// konstruktor
	public CMem ()
	{
		mem = new Vector();
		size = 0;
		position = 0; 
	}
	
	// Funktsioon, mis uuendab mälu suurust
	void UDSize()
	{
		size = mem.size();
	}
	
	// Funktsioon, mis tagastab mälust väärtuse mälu praeguse aktiivse aadressi pozitsioonil
	public int read()
	{
		int result = 0;
		// Reading past the end returns 0 and leaves position unchanged; only an in-range read
		// advances position.
		if (position < size)
		{ 
			result = ((Short) mem.elementAt(position++)).intValue();
		}
		return result;
	}
	// Funktsioon, mis muudab mälu praeguse aktiivse aadressi asukohta. 
	public void seek (int pos)
	{
		// No range check here: seeking past size makes later reads return 0 and writes pad with
		// zeros.
		position = pos;
	}
	
	public void tiString()
	{
		System.out.println("position: "+position + " "+mem);
	}
	
	// Funktsioon, mis täidab mälu etteantud reast lahti parsides (kaks kuueteistkümnendsümbolit baidi kohta)
	public void update(String sisend)
	{
		mem.clear(); // puhastab mälu.
		// Each pair of hex digits becomes one element, so "0AFF" gives 10 and 255. Odd-length
		// input throws on the missing second digit.
		for (int i = 0; i < sisend.length(); i+=2)
		{ 
			mem.addElement(new Short(Short.parseShort(sisend.charAt(i)+""+
										sisend.charAt(i+1),16)));
		}
		UDSize();
	}
	
	public void update(Vector sisend)
	{
		mem.clear(); // puhastab mälu.
		for (int n=0;n<sisend.size();n++)
			for (int i = 0; i < ((String)sisend.elementAt(n)).length(); i+=2)
			{ 
				mem.addElement(new Short(Short.parseShort(((String)sisend.elementAt(n)).charAt(i)+""+
						((String)sisend.elementAt(n)).charAt(i+1),16)));
			}
			
		UDSize();
	}
	
	// Funktsioon, mis kirjutab arvuti mällu etteantud väärtuse etteantud aadressile
	public void write (int sisend)
	{
		// Example: with size 2 and position 5, zeros go to 2, 3 and 4, then the value goes to 5.
		// Otherwise the element at position is replaced.
		if (mem.size() < position)
		{
			// täidab vahe nullidega kuni aktiivse aadressini
			for (int i = mem.size(); i < mem.size()+(position-mem.size()); i++)
				mem.add(i,new Short((short)0));
			mem.insertElementAt(new Short((short)sisend),position);
			
		} else
		{
			if (mem.size()-1>=position)
				mem.remove (position);
			mem.insertElementAt(new Short((short)sisend),position);
		}
		position++;
		UDSize();
	}
}
