package agents;

// Les parets de l'entorn

class Mur {
	int x;
	int y;
	int alt;
	int ampla;
	int[][] vertex = new int[4][2];
	
	/**
	 * Vertices run around the rectangle from (x,y); init(10,20,5,3) gives
	 * (10,20),(15,20),(15,23),(10,23).
	 */
	public void init(int x,int y,int ampla,int alt)
	{
		this.x=x;
		this.y=y;
		this.ampla=ampla;
		this.alt=alt;	
		
		// Posició dels seus vèrtex
		vertex[0][0]=x;
		vertex[0][1]=y;

		vertex[1][0]=x+ampla;
		vertex[1][1]=y;

		vertex[2][0]=x+ampla;
		vertex[2][1]=y+alt;

		vertex[3][0]=x;
		vertex[3][1]=y+alt;		
	
	}
	
} // class Mur
