/*
 * Holds the high-score table, the name entry screen and the saved settings, and also loads the
 * game's images and trig tables into the canvas. syncLanguage and syncScores either write the
 * canvas's settings and the table to record stores or read them back, depending on state and on
 * whether a record exists yet. insertScore places a qualifying score and sets selected. render
 * then draws the table and, while editing is 1, runs the per-frame name entry driven by GameCanvas
 * key bits, ending in a timed switch of screenId. initTrig and loadImages only fill canvas arrays
 * and share no state with the rest.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameData {
    
    
    
    /**
     * Staging area for the hstable record; on load it is replaced by the array getRecord returns,
     * so its length then matches the stored record rather than staying 512.
     */
    public byte[] recordBuffer = new byte[512];
    
    
    public RecordStore hsStore = null;
    public RecordStore langStore = null;
    
    /**
     * Table row under edit, 0-7; insertScore sets it to the slot the new score took.
     */
    int selected = 0;
    /**
     * 1 while a name is being typed in render; pressing fire sets it back to 0.
     */
    int editing  = 0;
    /**
     * Position in alphabet of the letter shown at the cursor; it wraps from 0 to 28 and back.
     */
    int charIndex = 0;
    /**
     * Slot being edited in nameChars, from 0 to 6; right-moves stop at 6.
     */
    int cursorPos = 0;
    /**
     * Name under entry; its 8 chars become names[selected] every frame, fewer than the 10 a record
     * slot holds, so syncScores pads it with spaces when saving.
     */
    char[] nameChars = new char[8];
    /**
     * Alphabet index chosen for each slot, stored as a char, so that moving left can restore
     * charIndex; 26 marks a space.
     */
    char[] letterIndexes = new char[8];
    /**
     * Frames a direction key has been held; 0 means no key, and right and left only act when it is
     * 0, so one press moves one slot.
     */
    int repeatCount = 0;
    /**
     * 29 choices; index 26 is the space that left-moves store for a cleared slot.
     */
    char[] alphabet = new char[]{'A','B','C','D','E','F','G','H','I',
        'J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X',
        'Y','Z',' ','-','.'};
    
    /**
     * 0 draws the full table with heading and rank numbers; any other value draws only the row
     * under edit.
     */
    int screenMode = 0;
    /**
     * Live table, best first; each name is padded to the 10 bytes a record slot holds.
     */
    String[] names = {"DAVE T    ","PETEBLOKE ","ERIC      ","BULLY     ","DOSE      ",
        "ZERO      ", "DR. G     ", "PHANTASM  "};
    
   /**
    * Scores matching names by index, in descending order, which insertScore keeps by inserting
    * above the first smaller score.
    */
   int[] scores = {24000, 16500, 12400, 9600, 6000, 3000, 1000, 500};
    
    String[] defaultNames = {"DAVE T    ","PETEBLOKE ","ERIC      ","BULLY     ","DOSE      ",
        "ZERO      ", "DR. G     ", "PHANTASM  "};
    
    int[] defaultScores = {24000, 16500, 12400, 9600, 6000, 3000, 1000, 500};
    
    /**
     * Time in ms at which render leaves this screen; 0 means no exit is pending.
     */
    long timeout = 0;
    
    /**
     * Keeps languageIndex and soundOn in bytes 0 and 1 of a 4-byte record 1 in store "lang". State 1
     * always writes the current values. Otherwise an empty store gets the current values and a
     * filled store overwrites them. Any store error is swallowed.
     */
    public void syncLanguage(GameCanvas canvas, int state)
    {
        byte[] lang_record = new byte[4];
        try {
             langStore = RecordStore.openRecordStore("lang", true);
             // A save request (state 1) takes the same branch as a first run; the record count
             // then picks addRecord or setRecord, since setRecord on record 1 needs that record to
             // exist.
             if (langStore.getNumRecords() == 0 || state == 1) {
                 // no records so just store defaults    
                    lang_record[0] = canvas.languageIndex;  // selected language
                    lang_record[1] = (byte) canvas.soundOn;  
                    if(langStore.getNumRecords() == 0)
                    langStore.addRecord(lang_record, 0, lang_record.length);
                    else
                            langStore.setRecord(1, lang_record, 0, lang_record.length);
                    
                 }
                 else {
                     // Only bytes 0 and 1 are read; bytes 2 and 3 are never set and were written
                     // as zero.
                     lang_record = langStore.getRecord(1);
                     canvas.languageIndex   =  lang_record[0];
                     canvas.soundOn = lang_record[1];
                 }
                    langStore.closeRecordStore();
        }
        catch (Exception e) {
        }
    }    
    /**
     * Record 1 of "hstable" is 512 bytes. It holds 8 names of 10 bytes (0-79) and 8 scores of 4
     * bytes (80-111). Then come soundOn at 112, stage at 113, selectedCar at 114 and
     * cash at 115-117. State 1 or an empty store writes the record; otherwise it is read
     * back. Errors are swallowed.
     */
    public void syncScores(GameCanvas canvas, int state) {
        
        int i;
        int j;
        int idx = 0;
        int temp;
        char[] word = new char[10];
        try { 
            
             hsStore = RecordStore.openRecordStore("hstable", true);
             // Same rule as syncLanguage: a save or a first run writes, anything else loads.
             if (hsStore.getNumRecords() == 0 || state == 1) {
                 // no records so just store blank    
                    for (i = 0; i < 8; i++) {
                        word = names[i].toCharArray();
                        // Exactly 10 bytes per name: longer names are cut off and each char keeps
                        // only its low 8 bits.
                        for (j = 0; j < 10; j++) {
                         // pad names shorter than a record slot with spaces
                         recordBuffer[idx] = j < word.length ? (byte)word[j] : (byte)' ';
                           idx++;
                        }
                    }               
                // idx is 80 here and comes back as 112 after the 8 four-byte scores.
                idx = writeInts(recordBuffer, idx, 0, scores, 8);
                // soundOn, stage and selectedCar each keep only their low byte.
                recordBuffer[idx] = (byte)  canvas.soundOn;
                idx++;
                recordBuffer[idx] = (byte) canvas.stage;
                idx++;               
                recordBuffer[idx] = (byte) GameCanvas.selectedCar;                
                idx++;       
                
                // cash keeps only 24 bits, low byte first. 70000 (0x011170) is stored as
                // 0x70, 0x11, 0x01. Anything above 16777215 loses its high bits.
                recordBuffer[idx] = (byte)  ((canvas.cash) & 0xff);
                  
                idx++;               
                recordBuffer[idx] = (byte)  ((canvas.cash >> 8) & 0xff);
                
                idx++;               
                recordBuffer[idx] = (byte)  ((canvas.cash >> 16) & 0xff);
                
                
                // addRecord on an empty store creates record 1, the id that later saves overwrite
                // and loads read.
                if(hsStore.getNumRecords() == 0)
                    hsStore.addRecord(recordBuffer, 0, 512);
                else
                   hsStore.setRecord(1, recordBuffer, 0, 512);                
                hsStore.closeRecordStore();
             }
             else {
                 // Reading restarts at idx 0 over the stored bytes.
                 recordBuffer = hsStore.getRecord(1);
                 for(i = 0; i < 8; i++)
                 {
                     for(j = 0; j < 10; j ++)
                     {
                        // Masking turns the signed byte back into a 0-255 char.
                        word[j] = (char) (recordBuffer[idx] & 0xff);        
                        idx++;
                        
                     }
                     names[i] = String.valueOf(word);
                 } 
                 // idx becomes 112, so the fields below are read at the same offsets they were
                 // written to.
                 idx= readInts(recordBuffer, idx, 0, scores, 8);
                 
                 canvas.soundOn = recordBuffer[idx];
                 canvas.stage = recordBuffer[idx + 1];
                 GameCanvas.selectedCar = recordBuffer[idx + 2];
                
                 // Each cash byte is widened from signed to 0-255 before shifting; for example
                 // -112 becomes 144 (0x90).
                 temp = recordBuffer[idx + 3];
                  if(temp < 0)
                  {
                      temp = 256 + temp; 
                  }
                 canvas.cash = temp;
                 temp = recordBuffer[idx + 4];
                  if(temp < 0)
                  {
                      temp = 256 + temp; 
                  }
                 // The shifted bytes fill bits 8-15 and then 16-23, rebuilding the 24-bit value
                 // written on save.
                 canvas.cash += (temp  << 8);
                 temp = recordBuffer[idx + 5];
                  if(temp < 0)
                  {
                      temp = 256 + temp; 
                  }
                 canvas.cash += (temp  << 16);
                  // A stored stage of 0 is raised to 1, so a load never leaves stage at 0.
                  if(canvas.stage == 0)
                 {
                     canvas.stage = 1;
                 }
                   hsStore.closeRecordStore();
             } 
            
        }
        catch(Exception e)
        {
            
        }
        
        
        
    }
    
    
    /**
     * Writes size ints from val as 4 little-endian bytes each, starting at index+offset, and
     * returns index advanced by 4*size, without offset. For example 24000 (0x5DC0) is written as
     * 0xC0, 0x5D, 0x00, 0x00.
     */
    private int writeInts(byte[] b, int index, int offset, int[] val, int size)
    {
        for (int j = 0; j < size; ++j) {
         b[index+offset] = (byte)(val[j] & 0xff);
         b[index+offset+1] = (byte)((val[j] >> 8) & 0xff);
         b[index+offset+2] = (byte)((val[j] >> 16) & 0xff);
         b[index+offset+3] = (byte)((val[j] >> 24) & 0xff);
         index += 4;
         }
         return index;
    }
    
     /**
      * Reverse of writeInts: rebuilds each int from 4 little-endian bytes, widening each from
      * signed. For 0xC0, 0x5D, 0, 0 the first byte reads as -64 and becomes 192, and adding
      * 0x5D<<8 = 23808 gives 24000. The top byte shifted by 24 lands in the sign bit, so negative
      * ints also round trip.
      */
     private int readInts(byte[] b, int index, int offset, int[] val, int size)
         {
            int temp;
            for (int j = 0; j < size; ++j) { 
                temp = b[index+offset];
               if(temp < 0) temp = 256 + temp;
         val[j] = temp;
          temp = b[index+offset + 1];
          if(temp < 0) temp = 256 + temp;        
         val[j] += (temp << 8);
         temp = b[index+offset + 2];
         if(temp < 0) temp = 256 + temp;        
         val[j] += (temp << 16);
         temp = b[index+offset + 3];
         if(temp < 0) temp = 256 + temp;        
         val[j] += (temp << 24);       
         index += 4;
         }
         return index;
        }
    
    /**
     * Draws the high-score screen each frame and, while editing is 1, also applies that frame's
     * key input to the name being entered. The key logic reads GameCanvas.directionKeys, animTick
     * and firePressed, so it must run once per frame for the repeat and blink timing to hold.
     */
    public void render(GameCanvas canvas, Graphics g)
    {
        int spaceIndex = 0;        
        int i = 0;
    
        
            if(screenMode == 0) {
            canvas.drawSideImages(g, 1, 0);
                Font f = Font.getFont(Font.FACE_PROPORTIONAL,
                                              Font.STYLE_BOLD,
                                              Font.SIZE_MEDIUM);
               g.setFont(f);              
               // For languages 1 and 4 the heading is split at its first space into two lines; the
               // second line keeps the leading space.
               if(canvas.languageIndex == 1 || canvas.languageIndex == 4)
               {
                  spaceIndex =   canvas.texts[GameCanvas.highScoresLabelIndex].indexOf(" ");                           
                  canvas.drawText(g, canvas.texts[GameCanvas.highScoresLabelIndex].substring(0, spaceIndex), 80, 32, 0);
                   canvas.drawText(g, canvas.texts[GameCanvas.highScoresLabelIndex].substring(spaceIndex,
                           canvas.texts[GameCanvas.highScoresLabelIndex].length()), 80, 48, 0);
                   
               }
               else
               {
                   canvas.drawText(g,  canvas.texts[GameCanvas.highScoresLabelIndex],
                      80, 32, 0);
               }
            }
               
               
               // Rows use the smaller font whatever the screenMode.
               Font f = Font.getFont(Font.FACE_PROPORTIONAL,
                                              Font.STYLE_BOLD,
                                              Font.SIZE_SMALL);
               g.setFont(f);         
        for(i = 0; i < 8; i++) {  
            if(screenMode == 0) {
           canvas.drawText(g, "" + (i + 1)+ ".", 14, 76 + (i * 14), 0xff0000);
            }
           // The row being edited is drawn higher, at 50 + 14*i, in white on a black box, instead
           // of at the usual 76 + 14*i.
           if(selected == i && editing == 1)
           {
                g.setColor(0);
                g.fillRect(46, 50 + (i * 14), 80, 20);                
                canvas.drawText(g, names[i], 24, 50 + (i * 14), 0xffffff);
                canvas.drawText(g, ""+scores[i], 96, 50 + (i * 14), 0xff0000);
           }
           else if (screenMode == 0)
           {
                canvas.drawText(g, names[i], 34, 76 + (i * 14), 0xc00000);
                canvas.drawText(g, ""+scores[i], 120, 76 + (i * 14), 0x800000);
           }
        } 
        if(editing == 1)
        {
        // The name is copied before this frame's letter is placed, so the display lags the key
        // input by one frame.
        names[selected] = String.valueOf(nameChars);          
           // Slot 6 is forced blank, which caps entered names at six letters.
           if(cursorPos == 6) 
           {
              nameChars[cursorPos] = ' '; 
           }
           else
           {              
                   nameChars[cursorPos] = alphabet[charIndex];
                    letterIndexes[cursorPos] = (char)charIndex; 
           }            
           // key bits: 1 left, 2 right, 4 up, 8 down
           if((GameCanvas.directionKeys&4)==4)
           {
            repeatCount++;
           // Acts on the first frame held, then on every frame after the tenth, giving a delay
           // before auto-repeat; stepping up from 'A' (0) wraps to '.' (28).
           if(repeatCount == 1 || repeatCount > 10)
             charIndex--;
           if(charIndex < 0)
           {
               charIndex = alphabet.length - 1;
           }
           } 
           else if((GameCanvas.directionKeys&8)==8)
           {
            repeatCount++;
           if(repeatCount == 1 || repeatCount > 10)
             charIndex++;
           // Stepping down past '.' (28) wraps to 'A'.
           if(charIndex >= alphabet.length)
           {
               charIndex = 0;
           }
           }           
           else if((GameCanvas.directionKeys&2)==2 && repeatCount == 0)
           {
              // A fresh right press starts the next slot at 'A'; repeatCount is set so that
              // holding right does not keep moving.
              charIndex = 0;
              if(cursorPos < 6)cursorPos++;
              repeatCount = 1;
           }
           else if((GameCanvas.directionKeys&1)==1 && repeatCount == 0)
           {
               // Left clears the current slot, marks it as a space (index 26), steps back and
               // restores the letter that slot had.
               repeatCount = 1;
               nameChars[cursorPos] = ' ';
               letterIndexes[cursorPos] = 26;  
               if(cursorPos > 0)
               {   
                   cursorPos--;
                   charIndex = letterIndexes[cursorPos];
               }
           }  
           // blink the cursor while no key is held
           if(repeatCount == 0 && ((GameCanvas.animTick & 3) < 2))
           {
              // On two frames of every four (animTick & 3 below 2) the slot shows blank; the
              // letter is put back at the start of the next frame's edit.
              nameChars[cursorPos] = ' ';
              names[selected] = String.valueOf(nameChars);               
           }
           // Releasing all four direction keys re-arms right and left and restarts the repeat
           // delay.
           if((GameCanvas.directionKeys&0xf)==0)
           {
               repeatCount = 0;
           }
           if(GameCanvas.firePressed == 1)
           {
               // The slot under the cursor is blanked before the name is committed, so only
               // letters already passed with right are kept.
               nameChars[cursorPos] = ' ';
               names[selected] = String.valueOf(nameChars);
               editing = 0;
               // The screen stays up for 2000 ms before the check below switches away.
               timeout = System.currentTimeMillis() + 2000;
               cursorPos = 0;
           }
        }
        // Once the deadline passes, screenId 1 is selected and the full table view is restored.
        if(timeout > 0 && System.currentTimeMillis() > timeout)
        {
            GameCanvas.screenId = 1;
            screenMode = 0;
        }    
    }  
    
    
    /**
     * True when score strictly beats any table entry; with the table in descending order this is a
     * test against the last entry, so 500 does not qualify against a lowest of 500 but 501 does.
     */
    public boolean qualifiesForHighScore(int score)
    {
     
        boolean r = false;
        int j = 0;
       for(j = 0; j < 8; j++){
           if(score > scores[j])
           {
               r = true;
               break;
           }
       }
       return r;
       
    } 
    
    /**
     * Puts score above the first entry it strictly beats, shifts the lower entries down, drops the
     * last one and sets selected to the new row for render's name entry. For example 10000 beats
     * 9600 at row 3, rows 3-6 move to 4-7 and 500 is dropped. The name comes from
     * canvas.nameBuffer. A score that beats nothing changes nothing, selected included.
     */
    public void insertScore(GameCanvas canvas, int score)
    {
     
        int j = 0;
        int k = 0;
       for(j = 0; j < 8; j++){
           if(score > scores[j])
           {
               selected = j;
               for(k = 7; k > j; k--) {
                   names[k] = names[k-1]; 
                   scores[k] = scores[k-1];   
               }
               scores[j] = score;    
               names[j] = String.valueOf(canvas.nameBuffer);
     
             break;   
           }
       }

    }   
    
    /**
     * Fills 360-entry sin and cos tables, one entry per degree, from quarter-wave tables using
     * sin(90+x)=sin(90-x), sin(180+x)=-sin x and the matching cos identities. The quarter tables
     * are read at index 90 when j is 0, so they need 91 entries.
     */
    public void initTrig(GameCanvas canvas)
    {
        int j = 0;
          for(j = 0; j < 90; j++)
        {
            canvas.sinTable[j] = TrigTable.sinQuarter[j];
            canvas.sinTable[j + 90] = TrigTable.sinQuarter[90 - j];
            canvas.sinTable[j + 180] = (short) -TrigTable.sinQuarter[j];
            canvas.sinTable[j + 270] = (short) -TrigTable.sinQuarter[90 - j];      
            canvas.cosTable[j] = TrigTable.cosQuarter[j];
            canvas.cosTable[j + 270] = TrigTable.cosQuarter[90 - j];
            canvas.cosTable[j + 180] = (short) -TrigTable.cosQuarter[j];
            canvas.cosTable[j + 90] = (short) -TrigTable.cosQuarter[90 - j]; 
            
        }    
    }
    
   /**
    * Loads the images from the jar root into the canvas. All loads share one try, so the first
    * missing or unreadable file stops loading without any signal and every later field keeps its
    * old value.
    */
   public void loadImages(GameCanvas canvas) {
        String path = "/";

    try {
        int i = 0;  
      
        canvas.raceImages[0] = Image.createImage(path + "sfback3.png");
        canvas.plates[0] = Image.createImage(path + "plate.png");
        canvas.smokeImage = Image.createImage(path + "smkstrip.png");
        canvas.wreckSmokeImage = Image.createImage(path + "smkstri2.png");
        
        canvas.raceImages[1] =  Image.createImage(path + "vegas.png");
        canvas.raceImages[2] =   Image.createImage(path + "clouds3.png");     
        canvas.raceImages[3] =   Image.createImage(path + "clouds4.png");       
        canvas.raceImages[7] =   Image.createImage(path + "clouds5.png");   
        canvas.raceImages[8] =   Image.createImage(path + "clouds6.png");   
        canvas.raceImages[4] =   Image.createImage(path + "vegas2.png");     
        canvas.raceImages[5] =    Image.createImage(path + "vegas3.png");
        
        
        canvas.rightEdgeImages[0] =   Image.createImage(path + "des0.png"); 
        canvas.leftEdgeImages[0] =   Image.createImage(path + "des2.png"); 
        canvas.rightEdgeImagesAlt[0] =  Image.createImage(path + "des1.png"); 
        canvas.leftEdgeImagesAlt[0] =   Image.createImage(path + "des3.png"); 
        
         canvas.rightEdgeImages[1] =   Image.createImage(path + "hr0.png"); 
        canvas.leftEdgeImages[1] =   Image.createImage(path + "hl0.png"); 
        canvas.rightEdgeImagesAlt[1] =  Image.createImage(path + "gr0.png"); 
        canvas.leftEdgeImagesAlt[1] =   Image.createImage(path + "gl0.png"); 
        
         canvas.rightEdgeImages[2] =   Image.createImage(path + "grass0.png"); 
        canvas.leftEdgeImages[2] =   Image.createImage(path + "grass2.png"); 
        canvas.rightEdgeImagesAlt[2] =  Image.createImage(path + "grass1.png"); 
        canvas.leftEdgeImagesAlt[2] =   Image.createImage(path + "grass3.png"); 
        canvas.raceImages[9] =   Image.createImage(path + "redwood.png");         
        canvas.raceImages[10] =   Image.createImage(path + "desert.png"); 
        canvas.raceImages[11] =   Image.createImage(path + "tucson.png");         
        canvas.raceImages[12] =   Image.createImage(path + "sa.png");         
        canvas.raceImages[13] =   Image.createImage(path + "houston.png");         
        canvas.raceImages[14] =   Image.createImage(path + "no.png");         
        canvas.raceImages[15] =   Image.createImage(path + "miami.png");         
        
        canvas.tunnelImages[0] =   Image.createImage(path + "tun.png"); 
        canvas.tunnelImages[1] =   Image.createImage(path + "tun2.png"); 
        canvas.tunnelImages[2] =   Image.createImage(path + "wat.png"); 
        canvas.tunnelImages[3] =   Image.createImage(path + "wat2.png"); 
        
        canvas.vehicleImages[0] =   Image.createImage(path + "ncar0.png"); 
        canvas.vehicleImages[1] =   Image.createImage(path + "ncar1.png"); 
        canvas.vehicleImages[2] =   Image.createImage(path + "ncar2.png"); 
        canvas.vehicleImages[3] =   Image.createImage(path + "ncar3.png");         
        canvas.vehicleImages[4] =   Image.createImage(path + "ccar1.png"); 
        canvas.vehicleImages[5] =   Image.createImage(path + "carside4.png");     
        canvas.vehicleImages[6] =   Image.createImage(path + "carside5.png"); 
        canvas.vehicleImages[7] =   Image.createImage(path + "policecar.png");                 
        canvas.vehicleImages[8] =   Image.createImage(path + "cow.png");        
        canvas.hudImage =   Image.createImage(path + "dash4.png"); 
        canvas.treeImages[0] =   Image.createImage(path + "tree1.png"); 
        canvas.treeImages[1] =   Image.createImage(path + "tree2.png"); 
        canvas.bluebeckImage =   Image.createImage(path + "bluebeck.png"); 
        canvas.backdropImage =   Image.createImage(path + "usamap5.png"); 
        // Menu icons come in lit and dim pairs, h0-h16 and uh0-uh16.
        for(i = 0; i < 17; i++)
        {
             canvas.menuIconsLit[i] =   Image.createImage(path + "h" + i + ".png");      
             canvas.menuIconsDim[i] =   Image.createImage(path + "uh" + i + ".png");         
        }
         canvas.backgroundImage =    Image.createImage(path + "menubg.png"); 
         canvas.forwardIcon =    Image.createImage(path + "forward.png");  
         canvas.backIcon =    Image.createImage(path + "back.png"); 
         canvas.carFrameImage =    Image.createImage(path + "secar.png");    
         canvas.policeImage =    Image.createImage(path + "mpolice.png");       
         canvas.policeLight =    Image.createImage(path + "plight.png"); 
         canvas.crashImage =    Image.createImage(path + "crash.png"); 
        for(i = 0; i < 4; i++)
        {
             canvas.carIcons[i] =   Image.createImage(path + "icar" + i + ".png"); 
        }
        
        canvas. headImage =   Image.createImage(path + "head.png");   
        
        canvas. finaleImage=   Image.createImage(path + "trophy.png");           
          
      
     } catch(Exception e){}
    }  
}
