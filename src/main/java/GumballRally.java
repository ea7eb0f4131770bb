import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GumballRally extends MIDlet implements Runnable {

    GameCanvas canvas; 
    Thread thread;  

    public static boolean running = false;

    public GumballRally() {
    }
    
    
    
     protected void startApp() throws MIDletStateChangeException { 
    
        // Only need to create instances of UI components once. If
        // it is already created, just put the canvas on display.
        if ( canvas == null ) {
            
            // Built only on the first start. A later startApp after pauseApp reuses this canvas
            // and the game thread that is already running, and only shows the canvas again.
            canvas = new GameCanvas();
            canvas.version = getAppProperty("MIDlet-Version"); 
               
            Display.getDisplay(this).setCurrent(canvas);

            thread = new Thread(this);
            running = true;  
            thread.start();           
        }
        else {
            Display.getDisplay(this).setCurrent(canvas);
        }  
        
    }
    
    public void run()
    {   
        // Frames run back to back with no sleep. Clearing running ends the loop; then the game
        // is saved, as destroyApp does, and the MIDlet ends.
        while (running) {
            canvas.limitFrameRate();
        }
        
        canvas.releaseResources();
        notifyDestroyed();
    }
     protected void pauseApp() {
               
         if (GameCanvas.screenId == 3)
         { 
              canvas.pauseChoice = 1; // pause menu choice 1
              canvas.stopTrack(0); // stop music track 0
              canvas.stopTrack(1); // stop music track 1  
              
         }                     

    }
        
    protected void destroyApp(boolean b) throws MIDletStateChangeException {
        canvas.releaseResources();
    }
}
