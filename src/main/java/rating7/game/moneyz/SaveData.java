/*
 * Keeps game state for each of the three GameDesk.GM modes (RUB, EUR, USD) and stores it as
 * GameData.json in local storage through libGDX Json. Each mode has two int matrices, a score, an
 * sv flag, a completed flag and a part flag, and one sound flag is shared by all modes. load
 * replaces the in-memory state with the file's contents, or writes the defaults when the file is
 * empty. update replaces one mode's board and saves at once. updatePart and won change memory
 * only, so their values reach the file at the next save.
 */
package rating7.game.moneyz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

public class SaveData {
	
	private boolean completedr = false;
	private boolean completedu = false;
	private boolean completede = false;
	private boolean partr = false;
	private boolean partu = false;
	private boolean parte = false;
	
	/**
	 * Defaults: 5x5 matrices for RUB, 4x4 for EUR and USD, zero scores and false flags.
	 */
	public SaveData() {
		rm = new int[5][5];
		em = new int[4][4];
		um = new int[4][4];
				
		rpm = new int[5][5];
		epm = new int[4][4];
		upm = new int[4][4];
		
		rs = 0;
		es = 0;
		us = 0;
		
		rsv = false;
		esv = false;
		usv = false;
	}
	
	/**
	 * The arrays are kept by reference, not copied, so later changes the caller makes to mt or pc
	 * show up here and in the next save.
	 */
	public void update(GameDesk.GM m, int[][] mt, int[][] pc, boolean uSv, int sc) {
		switch(m) {
			case RUB: 
				rm = mt;
				rpm = pc;
				rs = sc;
				rsv = uSv;
				break;
			case EUR:
				em = mt;
				epm = pc;
				es = sc;
				esv = uSv;
				break;
			case USD: 
				um = mt;
				upm = pc;
				us = sc;
				usv = uSv;
				break;
			}
		this.save();
	}
	
	public void load() {
    	Json json = new Json();
    	FileHandle file = Gdx.files.local("GameData.json");
    	
    	// libGDX reports length 0 for a missing file, so a first run writes the default state.
    	if(file.length() < 1 || file == null)
    		this.save();
    	else {
    	
	    	// Json builds a fresh SaveData through the no-arg constructor and then sets the fields
	    	// found in the file, so a key missing from the file keeps its constructor default.
	    	SaveData data = json.fromJson(SaveData.class, file.readString());
	    	
	    	rm = data.rm;
	    	em = data.em;
	    	um = data.um;
	    	
	    	rpm = data.rpm;
	    	epm = data.epm;
	    	upm = data.upm;
	    	
	    	rs = data.rs;
	    	es = data.es;
	    	us = data.us;
	    	
	    	rsv = data.rsv;
	    	esv = data.esv;
	    	usv = data.usv;

	    	completedr = data.completedr;
	    	completede = data.completede;
	    	completedu = data.completedu;
	    	
	    	partr = data.partr;
			parte = data.parte;
			partu = data.partu;
			sound = data.sound;
    	}
    }
	
	/**
	 * Not saved here; the value reaches the file only when save next runs.
	 */
	public void updatePart(GameDesk.GM m, boolean p) {
		switch(m) {
			case RUB: 
				partr = p;
				break;
			case EUR: 
				parte = p;
				break;
			case USD: 
				partu = p;
				break;
		}
	}
	
	/**
	 * Returns the stored array itself, so writes to the result change the saved state.
	 */
	public int[][] getM(GameDesk.GM m) {
		int[][] mt = null;
		switch(m) {
			case RUB: 
				mt = rm;
				break;
			case EUR:
				mt = em;
				break;
			case USD: 
				mt = um;
				break;
			}
		return mt;
	}
	
	public int[][] getPM(GameDesk.GM m) {
		int[][] mt = null;
		switch(m) {
			case RUB: 
				mt = rpm;
				break;
			case EUR:
				mt = epm;
				break;
			case USD: 
				mt = upm;
				break;
			}
		return mt;
	}
	
	public int getS(GameDesk.GM m) {
		int sc = 0;
		switch(m) {
			case RUB: 
				sc = rs;
				break;
			case EUR:
				sc = es;
				break;
			case USD: 
				sc = us;
				break;
			}
		return sc;
	}
	
	public boolean getPart(GameDesk.GM m) {
		boolean part = false;
		System.out.print("get " + m);
		switch(m) {
			case RUB: 
				part = partr;
				break;
			case EUR:
				part = parte;
				break;
			case USD: 
				part = partu;
				break;
			}
		return part;
	}
	
	public boolean getSv(GameDesk.GM m) {
		boolean sv = false;
		switch(m) {
			case RUB: 
				sv = rsv;
				break;
			case EUR:
				sv = esv;
				break;
			case USD: 
				sv = usv;
				break;
			}
		return sv;
	}
	
	/**
	 * Marks the mode completed in memory; like updatePart, it needs a later save to persist.
	 */
	public void won(GameDesk.GM m) {
		switch(m) {
			case RUB: 
				completedr = true;
				break;
			case EUR:
				completede = true;
				break;
			case USD: 
				completedu = true;
				break;
			}
	}
	
	public boolean completed(GameDesk.GM m) {
		boolean done = false;
		switch(m) {
			case RUB: 
				done = completedr;
				break;
			case EUR:
				done = completede;
				break;
			case USD: 
				done = completedu;
				break;
			}
		return done;
	}
	
	// The last background write, which the next one waits for. Static, so Json skips it.
	private static Thread lastWrite;

	// Serializes on the calling thread, writes the file in the background, one write after
	// another in the order save was called, so an older state never lands over a newer one
    public void save() {
    	Json json = new Json();
    	// Serialized now, so the text is a snapshot: later edits to the shared arrays cannot
    	// change what this write puts on disk.
    	final String text = json.toJson(this);
    	// Captured before lastWrite is replaced, so each thread joins only the write started just
    	// before it.
    	final Thread previous = lastWrite;
    	Thread t = new Thread(new Runnable() {
    		 
            @Override
            public void run() {
            	try {
            		if (previous != null)
            			previous.join();
            	} catch (InterruptedException e) {
            		// Nothing interrupts these threads; the write goes ahead.
            	}
		    	FileHandle file = Gdx.files.local("GameData.json");
		    	file.writeString(text, false);
            }
          }); 
    	lastWrite = t;
    	t.start();
    }
	
	// Field names are the keys in GameData.json
	private int[][] rm; 
	private int[][] em; 
	private int[][] um;
	
	private int[][] rpm; 
	private int[][] epm; 
	private int[][] upm; 
	
	private int rs;
	private int es;
	private int us;
	
	private boolean rsv;
	private boolean esv; 
	private boolean usv;
	
	boolean sound = true;
		
}
