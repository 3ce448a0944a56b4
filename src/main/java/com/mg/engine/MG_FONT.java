package com.mg.engine;

import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_VERTEX;

import java.util.Vector;

public class MG_FONT
{
  protected short CharCount;
  protected short FontHeight;
  protected short BaseLine;
  protected short LetterDistance;
  protected short WordDistance;

  protected short AtlasIndex;
  protected MG_CHAR Chars[];

  /**
   * Horizontal values use the low bits and vertical ones the high bits, so one of each can be
   * OR-ed together. Centre and right are tested by bit, but AlignWidth is compared with ==, so
   * justification works only when no other flag is set.
   */
  public static final int AlignLeft = 0x00;
  public static final int AlignMiddleH = 0x02;
  public static final int AlignRight = 0x04;
  public static final int AlignWidth = 0x08;
  public static final int AlignTop = 0x10;
  public static final int AlignMiddleV = 0x20;
  public static final int AlignBottom = 0x40;

  /**
   * Output of GetWordInLine, read right after each call by the layout methods. Because this state
   * is shared, layout calls on one instance must not overlap.
   */
  private int WordCount;
  /**
   * Pen position left by the last layout or render; RenderFormatText reads it to place the next
   * word.
   */
  private int CurLeft;
  private int CurTop;

  private StringBuffer sb = new StringBuffer(1024);
  private MG_VERTEX vertex;

  private char[] indexChina;
  private int indexChinaN = 0;
  private boolean isChina = false;

  public MG_FONT(short cCharCount)
  {
    // The array size is the fixed glyph capacity; CharCount counts the filled slots.
    Chars = new MG_CHAR[cCharCount];
    CharCount = 0;
  }

  // Функция добавления данных о шрифте
  public void AddFontData(short cFontHeight,short cBaseLine,short cLetterDistance,short cWordDistance,short cAtlasIndex)
  {
    FontHeight = cFontHeight;
    BaseLine = cBaseLine;
    LetterDistance = cLetterDistance;
    WordDistance = cWordDistance;
    AtlasIndex = cAtlasIndex;
  }

  // Функция добавления данных о букве шрифта
  public boolean AddFontChar(short cUtfCode,short cTextureIndex,short cShiftLeft,short cShiftRight,short cBaseLineShift)
  {
    try
    {
      MG_CHAR ch = new MG_CHAR();
      ch.UtfCode = (char)cUtfCode;
      ch.TextureIndex = cTextureIndex;
      ch.ShiftLeft = cShiftLeft;
      ch.ShiftRight = cShiftRight;
      ch.BaseLineShift = cBaseLineShift;

      // Beyond the capacity given to the constructor this throws. The error is logged, false is
      // returned and CharCount stays unchanged.
      Chars[CharCount] = ch;
      CharCount++;
      return true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_FONT: AddFontChar: Error: " + e.getMessage());
      return false;
    }
  }
  public void prepare()
  {
  	// Builds one textured rectangle per glyph in Chars order, so the rectangle index equals the
  	// glyph index that RenderString passes. Call it after AddFontData and all AddFontChar calls,
  	// and before RenderString.
  	vertex = new MG_VERTEX(CharCount);
  	vertex.setTexture(MG_ENGINE.Render.getTexture()[AtlasIndex]);
  	
  	MG_ATLAS atl =  MG_ENGINE.Render.getAtlas(AtlasIndex);
  	for (int i=0; i<CharCount; i++)
  	{
		  int[] info = atl.getTextureInfo(Chars[i].TextureIndex);
		  vertex.AddRect(0, 0, info[2], info[3], info[0], info[1], info[2], info[3]);
  	}
  }
  // Функция получения индекса символа по его коду
  public int GetIndexByChar(char ch)
  {
    if(isChina)
    {
      // Here the position in the table, not UtfCode, is the glyph index, so the i-th character of
      // the table has to match Chars[i].
      for(int i=0;i<indexChinaN;i++)
        if(indexChina[i] == ch)
          return i;
      MG_LOG.Print("All test:no char "+ch);
      // Callers use the result directly as an index into Chars, so this fallback has to stay below
      // CharCount. In this mode the result is never -1, so the callers' branches for spaces and
      // unknown characters are never taken.
      return 647;
    }
    boolean find = false;
    int i=0;
    while(!find && i<CharCount)
      if(Chars[i].UtfCode == ch)
      {
        find = true;
      }
      else
        i++;
    if(find)
      return i;
    else
      return -1;
  }

  // Получение ширины строки текста
  public int GetWidthString(String Str)
  {
    // Each known glyph adds width - ShiftLeft + LetterDistance - ShiftRight, and the trailing gap
    // is taken back after the loop. Example: "ab" with widths 5 and 6, ShiftLeft 0, ShiftRight 1
    // and LetterDistance 2 gives 6 + 7 = 13, then +1 - 2 = 12. Null or empty input gives 0.
    int ret = 0;
    if(Str != null)
    {
      MG_ATLAS atl;
      atl = MG_ENGINE.Render.getAtlas(AtlasIndex);
      for(int i=0;i<Str.length();i++)
      {
        int Index = GetIndexByChar(Str.charAt(i));
        if(Index != -1)
        {
          ret -=	Chars[Index].ShiftLeft;
          ret +=	atl.getTextureInfo(Chars[Index].TextureIndex)[2];
          ret +=	LetterDistance - Chars[Index].ShiftRight;
        }
        else if(Str.charAt(i) == ' ')
          ret += WordDistance;
        else
        {
          // A character with no glyph is measured as wide as the first glyph, or as 10 pixels when
          // there are no glyphs.
          int WidthUnknowChar = 10;
          if(CharCount > 0)
          {
            int TextureIndex = Chars[0].TextureIndex;
            WidthUnknowChar = atl.getTextureInfo(TextureIndex)[2];
          }
          ret += WidthUnknowChar;
        }
      }
      if(Str.length() > 0)
      {
        int Index = GetIndexByChar(Str.charAt(Str.length()-1));
        if(Index != -1)
        {
          ret +=	Chars[Index].ShiftRight;
          // For a one-character string, LetterDistance stays in the result.
          if(Str.length() > 1)
            ret -=	LetterDistance;
        }
      }
    }

    return ret;
  }

  // Функция получения адреса первого слова в новой строке и ширины строки
  public int GetWordInLine(String[] str, int Ind,boolean AlignWidth,int Width)
  {
    if(Ind >= str.length)
      return -1;

    int CurX = 0; // Ширина строки
    int i = Ind; // Адрес слова
    int OldCurX = 0;
    int SpaseWidth = 0;
    int MinSpaseWid = 10; // 10 - дефолтное растояние между словами

    while(CurX <= Width && i < str.length)
    {
        // Keeps the width before the word just added, which is the line width if that word turns
        // out not to fit.
        OldCurX = CurX; // Если ширина совпадает полностью

        if(i > Ind) // Если это не первое слово
          if(!AlignWidth)
          {
            CurX+=WordDistance;
            SpaseWidth+=WordDistance;
          }
          else
          {
            CurX += MinSpaseWid; // Добавляем растояние между словами
            SpaseWidth += MinSpaseWid;
          }

        int WordWidth = GetWidthString(str[i]); // Ширина слова
        CurX += WordWidth; // Добавляем к строке
        i++;
    }

    if(CurX <= Width) // Все слова поместились
    {
      WordCount = i - Ind;
      OldCurX = CurX;
    }
    else  // Не все слова поместились
    {
      // The last word taken made the line overflow, so it is left for the next line.
      WordCount = i - Ind - 1;

      // Drops the gap that was counted before the rejected word.
      SpaseWidth -= MinSpaseWid;
    }

    if(AlignWidth) // Если необходимо учесть промежутки
      OldCurX -= SpaseWidth; // Убираем букер промежутков

    return OldCurX;
  }

  // Функция получения ширины и высоты, необходимые для заданного текста
  public int[] GetTextSize(String Str,int Width,int Height,boolean WrapText,int AlignX,int StringDistanse)
  {
    int[] pnt = new int[2];

    if(WrapText)
    {
      int MaxWidth = 0;

      String[] Words;
      Words = MG_RM.SplitValue(Str,' ');

      int WordsNow = 0;
      int Row = 0;

      while(WordsNow < Words.length)
      {
        int StrWidth;

        // Justified lines are taken as the full Width.
        if(AlignX == AlignWidth)
        {
          GetWordInLine(Words,WordsNow,true,Width);
          StrWidth = Width;
          MaxWidth = StrWidth;
        }
        else
        {
          StrWidth = GetWordInLine(Words,WordsNow,false,Width);
          if(WordCount == 0)
            StrWidth = GetWidthString(Words[WordsNow]);

          if(StrWidth > MaxWidth)  // Максимальная ширина в строках
            MaxWidth = StrWidth;
        }
        // A word wider than Width still gets a row of its own, so the loop always advances.
        if(WordCount == 0)
          WordCount = 1;

        WordsNow += WordCount;
        Row++;
      }

      pnt[0] = MaxWidth;
      // The height runs from the top to the first baseline, plus one line pitch per extra row.
      // BaseLine 12, FontHeight 16, StringDistanse 4 and 3 rows give 52.
      pnt[1] = BaseLine + (Row-1) * (FontHeight + StringDistanse);
    }
    else
    {
      pnt[0] = GetWidthString(Str);
      pnt[1] = FontHeight;
    }

    return (pnt);
  }

  // Функция получения кол-ва строк
  public int GetRowCount(String[] Words,int Width,int Height,int AlignX,int StringDistanse)
  {
    // Same row-breaking loop as GetTextSize; only the row count is returned.
    int MaxWidth = 0;

    int WordsNow = 0;
    int Row = 0;

    while(WordsNow < Words.length)
    {
      int StrWidth;

      if(AlignX == AlignWidth)
      {
        GetWordInLine(Words,WordsNow,true,Width);
        StrWidth = Width;
        MaxWidth = StrWidth;
      }
      else
      {
        StrWidth = GetWordInLine(Words,WordsNow,false,Width);
        if(WordCount == 0)
          StrWidth = GetWidthString(Words[WordsNow]);

        if(StrWidth > MaxWidth)  // Максимальная ширина в строках
          MaxWidth = StrWidth;
      }
      if(WordCount == 0)
        WordCount = 1;

      WordsNow += WordCount;
      Row++;
    }

    return Row;
  }

  // Функция получения индекса первого слова в последней строке
  public int GetIndexStrInLastRow(String[] Words,int Width,int Height,int AlignX,int StringDistanse)
  {
    // Returns the index of the first word of the last row, or 0 when there are no words.
    int MaxWidth = 0;
    int WordIndex = 0;
    int WordsNow = 0;
    int Row = 0;

    while(WordsNow < Words.length)
    {
      int StrWidth;

      if(AlignX == AlignWidth)
      {
        GetWordInLine(Words,WordsNow,true,Width);
        StrWidth = Width;
        MaxWidth = StrWidth;
      }
      else
      {
        StrWidth = GetWordInLine(Words,WordsNow,false,Width);
        if(WordCount == 0)
          StrWidth = GetWidthString(Words[WordsNow]);

        if(StrWidth > MaxWidth)  // Максимальная ширина в строках
          MaxWidth = StrWidth;
      }
      if(WordCount == 0)
        WordCount = 1;

      WordIndex = WordsNow;
      WordsNow += WordCount;
      Row++;
    }
    return WordIndex;
  }

 public String getStringWithPoint(String str, int Width)
  {
    String test;
    // Removes one character at a time until the text plus a single "." fits; if nothing fits, the
    // result is just ".". The width is recomputed at each step, so the cost grows with the square
    // of the length.
    while(str.length()>0 && GetWidthString(str + ".")>Width)
    {
      test = str;
      str = test.substring(0,test.length()-1);
    }

    return(str + ".");
  }


  public String[] SplitLongWord(String Str, int Width)
  {
    String tmpStr;
    String[] retStr;
    int i;
    boolean bFlag;

    if(Str == null || Str.length() < 2)
      return(null);

    retStr=new String[2];
    bFlag=false;
    // Finds the first prefix wider than Width and cuts one character earlier, so the first piece
    // is the longest prefix that fits. When the first character alone is too wide, it is still cut
    // off as the first piece. Returns null for null or one-character input, or when no shorter
    // prefix exceeds Width.
    for(i=0;i<Str.length()&&!bFlag;i++)
    {
      tmpStr=Str.substring(0,i);
      if(GetWidthString(tmpStr)>Width)
      {
        retStr[0]=Str.substring(0,Math.max(i-1,1));
        retStr[1]=Str.substring(Math.max(i-1,1),Str.length());
        bFlag=true;
      }//if
    }//for
    if(!bFlag)
      return(null);

    return(retStr);
  }


  public String[] PrepareText(String Str, int Width)
  {
    String[] Words;
    String[] spliteWord;
    String[] tmp;
    int i, j;

    Words = MG_RM.SplitValue(Str,' ');

    for(i=0;i<Words.length;i++)
    {
      if(GetWidthString(Words[i])>Width)
      {
        spliteWord = SplitLongWord(Words[i],Width);
        if(spliteWord!=null)
        {
          //добавить в массив два слова
          tmp = new String[Words.length + 1];
          for(j=0;j<i;j++)
            tmp[j] = Words[j];
          tmp[i] = spliteWord[0];
          tmp[i+1] = spliteWord[1];
          for(j=i+1;j<Words.length;j++)
            tmp[j+1] = Words[j];
          // Words grows by one, and the loop reaches the second piece next, so that piece is split
          // again if it is still too wide.
          Words = tmp;
        }
      }//if
    }
    return Words;
  }

  

  /**
   * Splits Str into display lines without drawing, but moves CurLeft and CurTop as drawing would.
   * Returns an empty Vector for null or empty input. Without wrapping the result has one line,
   * which is cut and ended with "." if CutText is set and the text is too wide.
   */
  public Vector FormatText(String Str, int x, int y, int Width,
                           int Height, boolean WrapText, int AlignX,
                           int StringDistanse, boolean CutText)
  {
    String[] Words; // Массив строк
    Vector res = new Vector();

    if (Str == null || Str.length() == 0)
      return res;
    CurLeft = x;
    CurTop = y;
    Words = null;
    int WordsNow = 0; // Номер слова
    int StrWidth;
    int CurLineSpase = WordDistance; // Расстояние между словами
    WordCount = 0;

    // Определяем ширину строки в зависимости
    // От типа по-выравниванию и типа переноса
    if (WrapText == true)
    {
      Words = MG_RM.SplitValue(Str,' ');

      if (AlignX == AlignWidth)
      {
        StrWidth = GetWordInLine(Words, WordsNow, true, Width);
        // Spreads the free space over the gaps: with Width 50, words 40 wide and WordCount 2, the
        // single gap is 10.
        if (WordCount > 1)
          CurLineSpase = (Width - StrWidth) / (WordCount - 1);
        else
          CurLineSpase = 0;
      }
      else
        StrWidth = GetWordInLine(Words, WordsNow, false, Width);
    }
    else
    {
      StrWidth = GetWidthString(Str);
      if (StrWidth > Width && CutText)
      {
        Str = getStringWithPoint(Str, Width);
        StrWidth = Width;
      }
    }
    // Если алгоритмом выравнивания
    // нужно скорректировать курсор
    if ((AlignX & AlignMiddleH) == AlignMiddleH)
      CurLeft += (Width - StrWidth) >> 1;
    // Right alignment sets CurLeft from x, so it overrides any centring shift.
    if ((AlignX & AlignRight) == AlignRight)
      CurLeft = x + Width - StrWidth;

    int StartLeft = CurLeft;
    // y is the top of the text; glyphs are placed relative to the baseline below it.
    CurTop += BaseLine;

    // Rows of getCollection are indexed by TextureIndex. Entry [2] is the advance width and [3]
    // the height raised above the baseline.
    MG_ATLAS atl = MG_ENGINE.Render.getAtlas(AtlasIndex);
    int c[][] = atl.getCollection();
    sb.setLength(0);
    for (int j = 0; j < Str.length(); j++)
    {
      char _char = Str.charAt(j);
      int Index = GetIndexByChar(_char);

      if (Index != -1) // Если это не пробельный символ
      {	// Рисуем текущий символ с опр. парам.
				// The left shift is applied before the edge test. A glyph that would then cross
				// StartLeft + Width starts a new line, even in the middle of a word.
				CurLeft -= Chars[Index].ShiftLeft;

        // Если включен перенос слов
        if (WrapText == true)
          if ((CurLeft +
               atl.getTextureInfo(Chars[Index].TextureIndex)[2]) >
               (StartLeft + Width))
          {
						// Переходим на новую строку
    	      CurLeft = x;
							if ((AlignX & AlignMiddleH) == AlignMiddleH)
								CurLeft += (Width - StrWidth) >> 1;
							if ((AlignX & AlignRight) == AlignRight)
								CurLeft += Width - StrWidth;
    	      StartLeft = CurLeft;
    	      CurTop += FontHeight + StringDistanse;
	        // The finished line is stored; the current glyph is appended after this and so begins
	        // the new line.
	        res.addElement(sb.toString()); sb.setLength(0);
					}


        sb.append(_char);
        int chr[] = c[Chars[Index].TextureIndex];
				CurLeft += chr[2];
				CurLeft += LetterDistance - Chars[Index].ShiftRight;
			}
      else if (_char == ' ')
      {
        WordsNow++;
        // Если выходим за границу
        if (WrapText && (CurLeft + GetWidthString(Words[WordsNow]) +
             CurLineSpase) > (x + Width))
        {
          if (AlignX == AlignWidth)
          {
            StrWidth = GetWordInLine(Words, WordsNow, true, Width);
            if (WordCount > 1)
              CurLineSpase = (Width - StrWidth) / (WordCount - 1);
            else
              CurLineSpase = 0;
          }
          else
            StrWidth = GetWordInLine(Words, WordsNow, false, Width);

					// Переходим на новую строку
					CurLeft = x;
					if ((AlignX & AlignMiddleH) == AlignMiddleH)
						CurLeft += (Width - StrWidth) >> 1;
					if ((AlignX & AlignRight) == AlignRight)
						CurLeft += Width - StrWidth;
					StartLeft = CurLeft;
					CurTop += FontHeight + StringDistanse;
	        // The space that caused the break is not appended, so lines carry no trailing space.
	        res.addElement(sb.toString()); sb.setLength(0);
        }
				else
				{
					// Иначе просто добавляем отступ
	        CurLeft += CurLineSpase;
    	      sb.append(_char);
				}
			}
		}
    // The last line is added only if it is not empty.
    String s = sb.toString();
    if (s.length() > 0) res.addElement(s);
    sb.setLength(0);
    return res;
  }

  /**
   * Draws one line without wrapping and needs the rectangles built by prepare(). Characters
   * without a glyph draw nothing and do not move the pen; spaces advance it by the word gap.
   */
  public void RenderString(String Str, int x, int y, int Width, int AlignX)
  {
    if (Str == null || Str.length() == 0)
      return;
	  CurLeft = x;
	  CurTop = y;
    int WordsNow = 0; // Номер слова
    int StrWidth;
		int CurLineSpase = WordDistance; // Расстояние между словами
		WordCount = 0;

	  String[] Words = MG_RM.SplitValue(Str,' ');

    // Определяем ширину строки в зависимости
    // От типа по-выравниванию и типа переноса
	  if (AlignX == AlignWidth)
    {
      StrWidth=GetWordInLine(Words,WordsNow,true,Width);
	  if (WordCount > 1)
        CurLineSpase=(Width-StrWidth)/(WordCount-1);
	  else
		  CurLineSpase = 0;
	  }
	  else
	  	StrWidth = GetWidthString(Str);

	  // Если алгоритмом выравнивания
	  // нужно скорректировать курсор
	  if ((AlignX & AlignMiddleH) == AlignMiddleH)
	    CurLeft += (Width - StrWidth) >> 1;
	  if ((AlignX & AlignRight) == AlignRight)
	    CurLeft = x + Width - StrWidth;

	  int StartLeft = CurLeft;

	  CurTop += BaseLine;

    MG_ATLAS atl = MG_ENGINE.Render.getAtlas(AtlasIndex);
	  int c[][] = atl.getCollection();
    for (int j = 0; j < Str.length(); j++)
	  {
  	  int Index = GetIndexByChar(Str.charAt(j));

		  if (Index != -1) // Если это не пробельный символ
		  {	// Рисуем текущий символ с опр. парам.
			  CurLeft -= Chars[Index].ShiftLeft;

    	  int chr[] = c[Chars[Index].TextureIndex];
          int PosX = CurLeft;
				int PosY = CurTop + Chars[Index].BaseLineShift-chr[3];


	    // Index selects the rectangle built for that glyph in prepare().
	    MG_DRAW_DRIVER.RenderVertex(vertex, Index, 1, PosX, PosY);

				CurLeft += chr[2];
				CurLeft += LetterDistance - Chars[Index].ShiftRight;
		  }
		  else if (Str.charAt(j) == ' ')
    	   CurLeft += CurLineSpase;
    }
  }

  // Функция отрисовки строки
  public void RenderText(
	String Str, // Строки для вывода
	int x, // Левая координата строки [pix]
	int y, // Верхняя координата строки [pix]
	int Width, // Максимальная ширина строки [pix]
	int Height, // Максимальная высота строки [pix]
	boolean WrapText, // Разрешен ли перенос слов
	int Align, // Выравнивание
	int StringDistanse, // Растояние между строками
  boolean CutText) // Резать с троеточием, если не помещается (при WrapText=false)
  {
		if (Str == null || Str.length() == 0) return;
    Vector strings = FormatText(Str,x,y,Width,Height,WrapText,Align,StringDistanse,CutText);
  	int LineCount = strings.size();
    // Total block height: 3 lines of FontHeight 16 with StringDistanse 4 give 56, so centring in a
    // Height of 100 moves y down by 22.
    int h = FontHeight*LineCount + (LineCount-1)*StringDistanse;
    // Если алгоритмом выравнивания
    // нужно скорректировать курсор
	  if ((Align & AlignMiddleV) == AlignMiddleV)
	  {
	    y += (Height - h) / 2;
	  }
	  if ((Align & AlignBottom) == AlignBottom)
	  {
	    y += Height - h;
	  }

  	CurLeft=x;
  	for (int i=0;i<LineCount;i++)
  	{
  		String Line = (String)strings.elementAt(i);
  		// RenderString aligns each line horizontally again with the same flags.
  		RenderString(Line,x,y,Width,Align);
    	y += FontHeight + StringDistanse;
  	}
	}

  public MG_SPRITE RenderToSprite(String Str)
  {
    if (Str == null || Str.length() == 0)
      return null;
    // The sprite is exactly as wide as the unwrapped string and one font height tall,
    // left-aligned.
    return RenderToSprite(Str, 0, 0, GetWidthString(Str), FontHeight, false, AlignLeft, 0, false);
  }

  public MG_SPRITE RenderToSprite(
	String Str, // Строки для вывода
	int x, // Левая координата строки [pix]
	int y, // Верхняя координата строки [pix]
	int Width, // Максимальная ширина строки [pix]
	int Height, // Максимальная высота строки [pix]
	boolean WrapText, // Разрешен ли перенос слов
	int AlignX, // Выравнивание
	int StringDistanse, // Растояние между строками
	boolean CutText) // Резать с троеточием, если не помещается (при WrapText=false)
	{
	  MG_SPRITE sprite;
	  if (Str == null || Str.length() == 0)
    {
      sprite = null;
    }else
    {
    int strLength = Str.length();
	  // Capacity is one rectangle per character; spaces and unknown characters add none.
	  sprite = new MG_SPRITE(strLength, 1);
  	sprite.setWidth(Width);
    sprite.setHeight(Height);
    sprite.setAtlasIndex(AtlasIndex);
	  CurLeft = x;
	  CurTop = y;
	  String[] Words = null;
	  int WordsNow = 0; // Номер слова
	  int StrWidth;
		int CurLineSpase = WordDistance; // Расстояние между словами
		WordCount = 0;
	  if (WrapText == true)
    {
		  Words = MG_RM.SplitValue(Str, ' ');
      if (AlignX == AlignWidth)
      {
        StrWidth = GetWordInLine(Words, WordsNow, true, Width);
		    if (WordCount > 1)
    				CurLineSpase = (Width - StrWidth) / (WordCount - 1);
      	else
		      CurLineSpase = 0;
    	}
	    else
  	    StrWidth = GetWordInLine(Words, WordsNow, false, Width);
    }
    else
	    {
  	  StrWidth = GetWidthString(Str);
			if (StrWidth > Width && CutText)
			{
  		  Str = getStringWithPoint(Str, Width);
  	  	StrWidth = Width;
    	}
  	}
	// Если алгоритмом выравнивания
  // нужно скорректировать курсор
  	if ((AlignX & AlignMiddleH) == AlignMiddleH)
    	CurLeft += (Width - StrWidth) >> 1;
  	if ((AlignX & AlignRight) == AlignRight)
  	  CurLeft = x + Width - StrWidth;
	  int StartLeft = CurLeft;
  	CurTop += BaseLine;

  MG_ATLAS atl = MG_ENGINE.Render.getAtlas(AtlasIndex);
	  int c[][] = atl.getCollection();
    for (int j = 0; j < Str.length(); j++)
  	  {
    	int Index = GetIndexByChar(Str.charAt(j));
			if (Index != -1) // Если это не пробельный символ
		  {	// Рисуем текущий символ с опр. парам.
				CurLeft -= Chars[Index].ShiftLeft;
      // Если включен перенос слов
		    if (WrapText == true)
      		if ((CurLeft +
				  		atl.getTextureInfo(Chars[Index].TextureIndex)[2]) >
              (StartLeft + Width))
    	    {
  		    // Переходим на новую строку
      			CurLeft = x;
  					if ((AlignX & AlignMiddleH) == AlignMiddleH)
  						CurLeft += (Width - StrWidth) >> 1;
  					if ((AlignX & AlignRight) == AlignRight)
  						CurLeft += Width - StrWidth;
    				StartLeft = CurLeft;
    				CurTop += FontHeight + StringDistanse;
          }
    				int chr[] = c[Chars[Index].TextureIndex];
            int PosX = CurLeft;
					int PosY = CurTop + Chars[Index].BaseLineShift-chr[3];


			    sprite.AddRect(PosX, PosY, chr[2], chr[3], Chars[Index].TextureIndex);
					CurLeft += chr[2];
					CurLeft += LetterDistance - Chars[Index].ShiftRight;
			}
			else if (Str.charAt(j) == ' ')
      {
      	WordsNow++;
		    // Если выходим за границу
    	  if (WrapText && (CurLeft + GetWidthString(Words[WordsNow]) +
	      	  				CurLineSpase) > (x + Width))
  		  {
      		if (AlignX == AlignWidth)
  		    {
    		    StrWidth = GetWordInLine(Words, WordsNow, true, Width);
    		    if (WordCount > 1)
          			CurLineSpase = (Width - StrWidth) / (WordCount - 1);
  		    	else
		        	CurLineSpase = 0;
    			}
	    	 	else
    	    	StrWidth = GetWordInLine(Words, WordsNow, false, Width);
  				// Переходим на новую строку
  				CurLeft = x;
  				if ((AlignX & AlignMiddleH) == AlignMiddleH)
  					CurLeft += (Width - StrWidth) >> 1;
  				if ((AlignX & AlignRight) == AlignRight)
  					CurLeft += Width - StrWidth;
  				StartLeft = CurLeft;
  				CurTop += FontHeight + StringDistanse;
  			}
  			else
  				// Иначе просто добавляем отступ
      			CurLeft += CurLineSpase;
  		}
  	}
    sprite.AddFrameData(strLength);
  }

  return sprite;

	}

  public void setCurLeft(int CurLeft)
  {
    this.CurLeft = CurLeft;
  }
  public void setCurTop(int CurTop)
  {
    this.CurTop = CurTop;
  }

  public short getCharCount()
  {
    return(CharCount);
  }
  public short getFontHeight()
  {
    return(FontHeight);
  }
  public short getBaseLine()
  {
    return(BaseLine);
  }
  public short getLetterDistance()
  {
    return(LetterDistance);
  }
  public short getWordDistance()
  {
    return(WordDistance);
  }
  public int getCurLeft()
  {
    return(CurLeft);
  }
  public int getCurTop()
  {
    return(CurTop);
  }

  /**
   * Draws text with inline tags. <Tn> inserts text n, <Vn> inserts value n, <CR> breaks the line,
   * <Fn> switches to font n and <BLn> moves the following words down by n pixels. A first pass
   * measures the lines and a second pass draws word by word with RenderText. Any exception, such
   * as a malformed number in a tag, is logged, and drawing stops where it got to.
   */
  public static void RenderFormatText(
    int DefaultFontID, // Дефолтный шрифт
    String Str, // Строки для вывода
    int x, // Левая координата строки [pix]
    int y, // Верхняя координата строки [pix]
    int Width, // Максимальная ширина строки [pix]
    int Height, // Максимальная высота строки [pix]
    boolean WrapText, // Разрешен ли перенос слов
    int AlignX, // Выравнивание
    int StringDistanse, // Растояние между строками
    boolean CutText) // Резать с троеточием, если не помещается (при WrapText=false)
  {
    try
    {
      // Раскрываем входную строку
      int TagStart = -1; // Начало строки специального символа
      do
      {
        TagStart = Str.indexOf("<",TagStart+1); // Ищем начало строки специального символа
        if(TagStart != -1)
        {
          int TagEnd = Str.indexOf(">",TagStart); // Ищем конец строки специального символа
          if(TagEnd != -1)
          {
            if(Str.charAt(TagStart+1) == 'T') // Если это текстовая переменная
            {
              int TextIndex = Integer.parseInt(Str.substring(TagStart+2,TagEnd));
              String S = Str.substring(0,TagStart);
              S += MG_ENGINE.getTexts(TextIndex);
              S += Str.substring(TagEnd+1);
              // The search resumes at TagStart+1, so tags inside the inserted text are expanded too,
              // except one at its very start.
              Str = S;
            }
            else if(Str.charAt(TagStart+1) == 'V') // Если это значение внутренней переменной
            {
              int ValueIndex = Integer.parseInt(Str.substring(TagStart+2,TagEnd));
              String S = Str.substring(0,TagStart);
              S += MG_ENGINE.getValue(ValueIndex);
              S += Str.substring(TagEnd+1);
              Str = S;
            }
            else // Если это какой-то спец-символ
            {
              String S; // Результирующая строка
              if(TagStart != 0)
              // Если это не самое начало строки - нужен пробел перед специальным символом для тупого алгоритма разбиения строки в массив строк
                if(TagStart > 1 && Str.charAt(TagStart-1) == 32 && Str.charAt(TagStart-2) == '>') // Если перед заменяемой строкой еще какая-то заменяемая
                  S = Str.substring(0,TagStart); // Пробел уже есть - новый не добавляем
                else
                  S = Str.substring(0,TagStart) + " ";
              else S = ""; // Если это самое начало строки добавлять ничего не нужно (файл текста может начинаться с заменяемой строки)
              // Surrounding every other tag with spaces makes SplitValue return it as a word of
              // its own.
              S += Str.substring(TagStart,TagEnd+1);
              S += " " + Str.substring(TagEnd+1); // Нужно добавить пробел после спец символа так как вдруг дальше идет текст и он с заменяемой строкой попадут в одно слово
              Str=S;
              TagStart++; // Потому что строка удлинилась и следующий поиск надо начинать не с начала спец символа а на символ вперед (иначе зацикливается)
            }
          }
        }
      } while(TagStart != -1 && TagStart < Str.length()-1);

      // Разбиваем входную строку на массив строк
      MG_FONT fnt;
      fnt = MG_ENGINE.Render.GetFont(DefaultFontID);
      int CurX = 0; // Текущая координата по оси X
      int CurLine = 0; // Текущая строка
      int CurWord = 0; // Номер слова в текущей строке
      int CurSpace = 0; // Номер промежутка в текущей строке (промежутков всегда меньше на 1 чем слов)
      boolean EndSpace = false; // На конце строки ли промежуток
      int i;
      String[] Words = MG_RM.SplitValue(Str,' ');
      // For each line, Lines holds the number of the real word that starts the next line. One
      // entry per word is enough, since a line holds at least one word.
      int[] Lines = new int[Words.length]; // Позиции переходов строк (номера слов)
      int[] LinesWidth = new int[Words.length]; // В каждом элементе - ширина строки с таким же номером
      int[] LinesSpace = null; // В каждом элементе - расстояние между словами в строке с таким же номером
      if(AlignX == MG_FONT.AlignWidth) // Если выравнивание по ширине - учитывать промежутки
        LinesSpace = new int[Words.length]; // Если выравнивание по ширине - учитывать промежутки
      for(i = 0; i < Words.length; i++)
      {
        // Empty entries come from runs of spaces, and each one adds a word gap.
        if(Words[i].equals("")) // Если это пробел
        {
          if(fnt != null)
          {
            CurX += fnt.getWordDistance();
            if(AlignX != MG_FONT.AlignWidth) // Если выравнивание по ширине - получится только корявые промежутки между словами она количество букв поправит
              LinesWidth[CurLine] += fnt.getWordDistance();
            CurSpace++;
          }
        }
        else if(Words[i].equals("<CR>")) // Если нужен перевод строки
        {
          if(fnt != null)
          {
            if(EndSpace) // Перед ент не нужен промежуток
            {
              if(AlignX != MG_FONT.AlignWidth) // Если выравнивание по ширине - получится только корявые промежутки между словами она количество букв поправит
                LinesWidth[CurLine] -= fnt.getWordDistance();
              CurSpace--;
            }
            if(AlignX == MG_FONT.AlignWidth) // Если выравнивание по ширине - учитывать промежутки
            {
              if(CurSpace <= 0) CurSpace = 1; // Иначе расстояние между буквами будет 0 и строка будет однобуквенной
              // Justified gap for a finished line: Width 100, words 70 wide and 3 gaps give 10
              // each.
              LinesSpace[CurLine] = (Width-LinesWidth[CurLine]) / CurSpace;
            }

            CurX = 0;
            CurSpace = 0;
            Lines[CurLine] = CurWord;
            CurLine++;
            EndSpace = false;
          }
        }
        else if(Words[i].length() >= 2 && Words[i].substring(0,2).equals("<F")) // Если нужно поменять шрифт
        {
          if(fnt != null && EndSpace) // Убираем лишний промежуток
          {
            CurX -= fnt.getWordDistance();
            if(AlignX != MG_FONT.AlignWidth) // Если выравнивание по ширине - получится только корявые промежутки между словами она количество букв поправит
              LinesWidth[CurLine] -= fnt.getWordDistance();
            CurSpace--;
          }
          int index = Words[i].indexOf(">");
          int FontID = Integer.parseInt(Words[i].substring(2,index)); // Номер нового шрифта
          fnt = MG_ENGINE.Render.GetFont(FontID);

          EndSpace = false; // Отключаем флаг лишнего промежутка
        }
        else if(Words[i].length() >= 3 && Words[i].substring(0,3).equals("<BL")) // Если нужно поменять искусственный сдвиг по вертикали
        {
          if(fnt != null && EndSpace) // Убираем лишний промежуток
          {
            CurX -= fnt.getWordDistance();
            if(AlignX != MG_FONT.AlignWidth) // Если выравнивание по ширине - получится только корявые промежутки между словами она количество букв поправит
              LinesWidth[CurLine] -= fnt.getWordDistance();
            CurSpace--;
          }

          EndSpace = false; // Отключаем флаг лишнего промежутка
        }
        else // Если это просто слово
        {
          if(fnt != null)
          {
            if(WrapText) // Если надо учитывать конец строки
            {
              // Что делать, если одно слово - больше строки
              if(fnt.GetWidthString(Words[i]) > Width)
              {
                // Дробим слово на два, и добавляем в массив
                String[] spliteWord = fnt.SplitLongWord(Words[i],Width);
                if(spliteWord!=null)
                {
                  //добавить в массив два слова
                  String[] tmp = new String[Words.length + 1];
                  int j;
                  for(j=0;j<i;j++)
                    tmp[j] = Words[j];
                  tmp[i] = spliteWord[0];
                  tmp[i+1] = spliteWord[1];
                  for(j=i+1;j<Words.length;j++)
                    tmp[j+1] = Words[j];
                  // The grown array stays in Words, so the drawing pass sees the same pieces and
                  // its word count matches Lines. The line arrays grow with it.
                  Words = tmp;
                  Lines = java.util.Arrays.copyOf(Lines, Words.length);
                  LinesWidth = java.util.Arrays.copyOf(LinesWidth, Words.length);
                  if(LinesSpace != null) LinesSpace = java.util.Arrays.copyOf(LinesSpace, Words.length);
                }
              }

              if(CurX > 0 && fnt.GetWidthString(Words[i])+CurX > Width) // Если выходим за границу (не в начале строки)
              {
                if(EndSpace) // Убираем лишний промежуток
                {
                  if(AlignX != MG_FONT.AlignWidth) // Если выравнивание по ширине - получится только корявые промежутки между словами она количество букв поправит
                    LinesWidth[CurLine] -= fnt.getWordDistance();
                  CurSpace--;
                }
                if(AlignX == MG_FONT.AlignWidth) // Если выравнивание по ширине - учитывать промежутки
                {
                  if(CurSpace <= 0) CurSpace = 1; // Иначе расстояние между буквами будет 0 и строка будет однобуквенной
                  LinesSpace[CurLine] = (Width-LinesWidth[CurLine]) / CurSpace;
                }

                CurX = 0;
                CurSpace = 0;
                Lines[CurLine] = CurWord;
                CurLine++;
              }
            }

            // CurX includes a gap after every word. EndSpace marks it, so a following break, font
            // change or shift can take it back.
            CurX += fnt.GetWidthString(Words[i]) + fnt.getWordDistance();
            LinesWidth[CurLine] += fnt.GetWidthString(Words[i]);
            if(AlignX != MG_FONT.AlignWidth) // Если выравнивание по ширине - получится только корявые промежутки между словами она количество букв поправит
              LinesWidth[CurLine] += fnt.getWordDistance();
            CurSpace++;

            EndSpace = true;
            CurWord++;
          }
        }
      }
      if(EndSpace) // Убираем лишний промежуток
        LinesWidth[CurLine] -= fnt.getWordDistance();

      if(AlignX == MG_FONT.AlignWidth)
        LinesSpace[CurLine] = fnt.getWordDistance(); // Убираем ошибку убирания пробела
      Lines[CurLine] = -1; // The last line does not end at a word


      // Выводим получившуюся строку
      fnt = MG_ENGINE.Render.GetFont(DefaultFontID);
      CurLine = 0;
      CurWord=0;
      EndSpace = false;
      int CurY = y;
      // AlignX is compared with the plain values of AlignLeft, AlignMiddleH and AlignRight, so any
      // vertical flag added to them turns off horizontal alignment here.
      if(AlignX == AlignLeft)
        CurX = x;
      if(AlignX == AlignMiddleH)
        CurX = x + (Width - LinesWidth[CurLine]>>1);
      if(AlignX == AlignRight)
        CurX = x + Width - LinesWidth[CurLine];
      if(AlignX == MG_FONT.AlignWidth)
        CurX = x;
      int Space = 0;
      if(fnt != null)
      {
        Space = fnt.getWordDistance();
      }
      if(AlignX == AlignWidth)
      {
        Space = LinesSpace[CurLine];
      }

      for(i = 0; i < Words.length; i++)
      {
        if(Words[i].equals("")) // Если это пробел
        {
          if(fnt != null)
          {
           CurX += Space;
          }
        }
        else if(Words[i].equals("<CR>")) // Если нужен перевод строки
        {
          if(fnt != null)
          {
            CurLine++;
            CurY += fnt.getFontHeight() + StringDistanse;
            if(AlignX == AlignLeft)
              CurX = x;
            if(AlignX == AlignMiddleH)
              CurX = x + (Width - LinesWidth[CurLine]>>1);
            if(AlignX == AlignRight)
              CurX = x + Width - LinesWidth[CurLine];
            if(AlignX == MG_FONT.AlignWidth)
              CurX = x;

            EndSpace = false;

            if(AlignX == AlignWidth) // Каждый раз нужно проверять - могло быть переключение шрифта
            {
              Space = LinesSpace[CurLine];
            }
          }
        }
        else if(Words[i].length() >= 2 && Words[i].substring(0,2).equals("<F")) // Если нужно поменять шрифт
        {
          if(fnt != null && EndSpace) // Удаляем лишний промежуток
            CurX -= Space;

          int index = Words[i].indexOf(">");
          int FontID = Integer.parseInt(Words[i].substring(2,index)); // Номер нового шрифта
          fnt = MG_ENGINE.Render.GetFont(FontID);
          // With justification, the per-line gap measured in the first pass is kept after a font
          // change.
          if(fnt != null && AlignX != MG_FONT.AlignWidth)
          {
            Space = fnt.getWordDistance();
          }

          EndSpace = false; // Отключаем флаг лишнего промежутка
        }
        else if(Words[i].length() >= 3 && Words[i].substring(0,3).equals("<BL")) // Если нужно поменять искусственный сдвиг по вертикали
        {
          if(fnt != null && EndSpace) // Удаляем лишний промежуток
            CurX -= Space;
          int index = Words[i].indexOf(">");
          int shiftBL = Integer.parseInt(Words[i].substring(3,index)); // Величина сдвига
          CurY += shiftBL;

          EndSpace = false; // Отключаем флаг лишнего промежутка
        }
        else
        {
          if(fnt != null)
          {
            // Reaching the word number recorded in the first pass starts the next line.
            if(CurWord == Lines[CurLine])
            {
              CurLine++;
              if(AlignX == AlignLeft)
                CurX = x;
              if(AlignX == AlignMiddleH)
                CurX = x + (Width - LinesWidth[CurLine]>>1);
              if(AlignX == AlignRight)
                CurX = x + Width - LinesWidth[CurLine];
              if(AlignX == MG_FONT.AlignWidth)
                CurX = x;
              CurY += fnt.getFontHeight() + StringDistanse;
              if(AlignX == AlignWidth) // Каждый раз нужно проверять - могло быть переключение шрифта
              {
                Space = LinesSpace[CurLine];
              }
            }
            // Each word is drawn as an unwrapped, left-aligned single line, and the pen continues
            // from where it ended.
            fnt.RenderText(Words[i],CurX,CurY,Width,Height,false,AlignLeft,StringDistanse,CutText);
            CurX = fnt.getCurLeft() + Space;
            EndSpace = true;

            CurWord++;
          }
        }
      }
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_FONT: RenderFormatText: Error: " + e.getMessage());
    }
  }

 public void setChinaIndex(String index)
 {
   // From now on GetIndexByChar returns positions in this string, and no method switches the mode
   // back.
   indexChina = index.toCharArray();
   indexChinaN = indexChina.length;

   isChina = true;
 }

}
