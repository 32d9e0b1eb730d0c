/*
 * Tracks a list of named goals with matching progress and target counts, and counts as complete
 * once every progress value reaches its target (no names counts as complete). Saving writes the
 * inherited state, then names, progress and targets as length-prefixed lists; loading reads them
 * back in the same order.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class Quest extends Objective {
public String[] names;
public int[] targets,progress;
public Quest() {
super(2);
}
public final boolean isComplete() {
for(int i=0;i<names.length;i++) {
if(progress[i]<targets[i]) return false;
}
return true;
}
public final Vector progressLines() {
Vector v=new Vector();
v.addElement("当前已经完成：");
String message="";
for(int i=0;i<names.length;i++) {
int prog=progress[i];
if(prog>=targets[i]) {
prog=targets[i];
}
int starCount=0;
// Capped progress maps to stars out of 4: 5 gives 2, 8 gives 4, and any value above 8 matches no
// case and stays 0.
switch(prog) {
case 0: starCount=0; break;
case 1: case 2: case 4: starCount=1; break;
case 3: case 5: case 6: starCount=2; break;
case 7: starCount=3; break;
case 8: starCount=4; break;
}
message=message+names[i]+":"+starCount+"/"+4;
}
v.addElement(message);
return v;
}
public final void writeExtra(ByteWriter write) throws IOException {
writeState(write);
//the actual quest data itself...
write.writeInt(names.length);
for(int i=0;i<names.length;i++) {
if(names[i]==null) {
// Null names are saved as empty strings, so they load back as empty rather than null.
write.writeUTF("");
} else {
write.writeUTF(names[i]);
}
}
write.writeInt(progress.length);
for(int i=0;i<progress.length;i++) {
write.writeInt(progress[i]);
}
write.writeInt(targets.length);
for(int i=0;i<targets.length;i++) {
write.writeInt(targets[i]);
}
}
public final void readExtra(ByteStreamReader read) throws IOException {
readState(read);
//the actual quest data itself...
names=new String[read.readInt()];
for(int i=0;i<names.length;i++) { names[i]=read.readUTF(); }
progress=new int[read.readInt()];
for(int i=0;i<progress.length;i++) { progress[i]=read.readInt(); }
targets=new int[read.readInt()];
for(int i=0;i<targets.length;i++) { targets[i]=read.readInt(); }
}
}
