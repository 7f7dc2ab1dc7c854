/*
 * Reads the operands of the dash-pattern operator and stores a dash array and phase in the
 * graphics state. The operands are joined into one string. If that string equals one of three
 * fixed strings, the state is reset to an empty array with phase 0. Otherwise the string is split
 * at ']' into array text and phase text.
 */
package org.jpedal.parser.shape;

import org.jpedal.io.types.NumberArrayParser;
import org.jpedal.objects.GraphicsState;
import org.jpedal.parser.OperandReader;

public class DashOperator {

	/**set dash pattern graphics state parameter*/
	public static void setDashPattern(final OperandReader currentPdfFile,final GraphicsState gs) {
		String dashPattern;

		// A single operand is taken as the whole pattern text. With more, operands are appended
		// from the highest index down to 0, each followed by a space. For example, with pCount 2
		// operand 1 comes before operand 0.
		int pCount=currentPdfFile.getOperandCount();

		if(pCount==1){
			dashPattern=currentPdfFile.getOperandAsString(0, false);
		}else{
			final StringBuilder dashPatternSB=new StringBuilder(15);
			for(int i=pCount-1;i>-1;i--) {
				dashPatternSB.append(currentPdfFile.getOperandAsString(i, false));
				dashPatternSB.append(' ');
			}
			dashPattern=dashPatternSB.toString();
		}
		
		//set defaults
		if((dashPattern.equals(strings[1]))||(dashPattern.equals(strings[0]))||(dashPattern.equals(strings[2]))){

			gs.setDashPhase(0);
			gs.setDashArray(new float[0]);

		}else{
			
			//get phase
			final int p2 = dashPattern.indexOf(']');
			final String pattern = dashPattern.substring(0, p2);
			// The text after ']' is trimmed, parsed as a float and truncated to an int, so " 2.7"
			// gives phase 2.
			final int phase = (int) Float.parseFloat(dashPattern.substring(p2 + 1, dashPattern.length()).trim());

			//get pattern 
			final float[] dashedArray = NumberArrayParser.parseFloatArray(pattern);

			// Entries below 0.001, including negative values, are clamped to 0 before the array is
			// stored.
			for (int ii = 0; ii < dashedArray.length; ii++) {
				if (dashedArray[ii] < 0.001) {
					dashedArray[ii] = 0;
				}
			}

			gs.setDashArray(dashedArray);
			gs.setDashPhase(phase);
		}
	}
	/**
	 * Holds the three comparison strings used above. They are rebuilt once at class load by the
	 * position-keyed XOR loop below.
	 */
	private static final String[] strings=new String[3];
	static{
		final String[] encoded={"", "", ""};
		for(int n=0;n<encoded.length;n++){
			final char[] chars=encoded[n].toCharArray();
			int i=0;
			//each character is xored with a repeating five value key
			while (i<chars.length) {
				final int key;
				switch(i%5){
					case 0:
						key=114;
						break;
					case 1:
						key=117;
						break;
					case 2:
						key=83;
						break;
					case 3:
						key=72;
						break;
					default:
						key=77;
						break;
				}
				chars[i]=(char)(chars[i]^key);
				i++;
			}
			strings[n]=new String(chars).intern();
		}
	}
}
