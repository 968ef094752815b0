/*
 * Table widget: a title row of clickable column headers above a ListView of String[] rows, all in
 * a vertical LinearLayout. The three-argument constructor measures column widths from titles and
 * data, builds the header, then attaches the list and its CAdapter. CAdapter rebuilds each row
 * from data using the shared widths, colours and selectedPosition. Clicking a header sorts data by
 * that column and keeps the selection on the same row. After replacing data, definedSetChanged
 * must be called so widths, header and rows are recomputed in that order.
 */
package com.garbefen.devlib.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CListView extends LinearLayout
{
  /**
   * The layout params and paints are shared by every instance and every cell, so changing one of
   * them changes all tables.
   */
  private static LinearLayout.LayoutParams FILL_FILL_LAYOUTPARAMS;
  private static LinearLayout.LayoutParams WRAP_WRAP_LAYOUTPARAMS;
  private static Paint BLACK_PAINT;
  private static Paint WHITE_PAINT = new Paint();
  /**
   * Static, so the last constructed instance's application context is shared by all instances and
   * used for width measuring.
   */
  private static Context context;
  private LinearLayout titleLayout;
  public List<String[]> data;
  public CAdapter cAdapter;
  private ListView listView;
  /**
   * Pixel width per column, indexed like title; it only grows as calcColumnWidth finds wider text.
   */
  private int[] itemWidth;
  private AdapterView.OnItemClickListener onItemClickListener;
  /**
   * Row index drawn with selectedBackgroundColor; -1 means no row is selected.
   */
  public int selectedPosition = -1;
  private int[] rowsBackgroundColor;
  /**
   * Column that takes the leftover width through weight 1 instead of a fixed width; -1 means none.
   */
  private int autoWidthIndex = -1;

  private int selectedBackgroundColor = Color.argb(200, 224, 243, 250);

  private int titleTextColor = Color.BLACK;

  private int contentTextColor = Color.argb(255, 50, 160, 200);

  private int titleBackgroundColor;

  private float titleTextSize = 20.0F;

  private float contentTextSize = 18.0F;
  private String[] title;

  static
  {
    FILL_FILL_LAYOUTPARAMS = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F);

    WRAP_WRAP_LAYOUTPARAMS = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    BLACK_PAINT = new Paint();

    WHITE_PAINT.setColor(Color.WHITE);
    BLACK_PAINT.setColor(Color.BLACK);
  }

  /**
   * Sets only the shared context; title, data, titleLayout and listView stay unset, so the layout
   * is built only by the three-argument constructor.
   */
  public CListView(Context context)
  {
    super(context);
    CListView.context = context.getApplicationContext();
  }

  public CListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    CListView.context = context.getApplicationContext();
  }

  public CListView(Context context, String[] title, List<String[]> data)
  {
    super(context);
    CListView.context = context.getApplicationContext();
    this.title = title;
    this.data = data;
    setOrientation(VERTICAL);
    setBackgroundColor(Color.WHITE);

    // One width slot per title; the last column becomes the stretching one, e.g. with 3 titles the
    // auto width index is 2.
    this.itemWidth = new int[title.length];
    this.autoWidthIndex = (this.itemWidth.length - 1);
    // Widths are measured before drawTitleLayout because the header cells read itemWidth.
    calcColumnWidth();
    this.titleLayout = new LinearLayout(getContext());
    this.titleLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
    addView(this.titleLayout);
    drawTitleLayout();

    this.listView = new ListView(getContext());
    this.listView.setPadding(0, 2, 0, 0);
    this.cAdapter = new CAdapter();
    this.listView.setAdapter(this.cAdapter);
    this.listView.setCacheColorHint(Color.TRANSPARENT);
    this.listView.setLayoutParams(FILL_FILL_LAYOUTPARAMS);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      // The caller's listener runs first, then the clicked row becomes the selection and the
      // adapter redraws so its highlight moves.
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        if (CListView.this.onItemClickListener != null) {
          CListView.this.onItemClickListener.onItemClick(parent, view, position, id);
        }
        CListView.this.setSelectedPosition(position);
        CListView.this.selectedPosition = position;
        CListView.this.cAdapter.notifyDataSetChanged();
      }
    });
    addView(this.listView);
  }

  /**
   * Only swaps the list; widths, header and rows are not refreshed until definedSetChanged runs.
   */
  public void setData(List<String[]> data)
  {
    this.data = data;
  }

  /**
   * Widths must be recomputed before the header is rebuilt and the rows redrawn, since both read
   * itemWidth.
   */
  public void definedSetChanged() {
    calcColumnWidth();
    drawTitleLayout();
    this.cAdapter.notifyDataSetChanged();
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
  {
    this.onItemClickListener = onItemClickListener;
  }

  /**
   * Colours cycle by row index in getView; passing none leaves rows without a set background.
   */
  public void setItemBackgroundColor(int... rowsBackgroundColor)
  {
    this.rowsBackgroundColor = rowsBackgroundColor;
  }

  /**
   * Reports 0 rows when data is null, matching CAdapter.getCount.
   */
  public int getCount() {
    return this.data == null ? 0 : this.data.size();
  }

  public String[] getItem(int position) {
    return this.data == null ? null : this.data.get(position);
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  public int getSelectedPosition() {
    return this.selectedPosition;
  }

  public void setSelectedBackgroundColor(int selectedBackColor) {
    this.selectedBackgroundColor = selectedBackColor;
  }

  public void setTitleBackgroundColor(int titleBackgroundColor) {
    this.titleBackgroundColor = titleBackgroundColor;
    this.titleLayout.setBackgroundColor(this.titleBackgroundColor);
  }

  /**
   * Recolours the existing header cells at once, while content colour and text sizes only apply to
   * views built later.
   */
  public void setTitleTextColor(int titleTextColor) {
    this.titleTextColor = titleTextColor;
    for (int i = 0; i < this.titleLayout.getChildCount(); i++)
      ((TextView)this.titleLayout.getChildAt(i)).setTextColor(this.titleTextColor);
  }

  public void setContentTextColor(int contentTextColor)
  {
    this.contentTextColor = contentTextColor;
  }

  /**
   * Takes effect the next time drawTitleLayout runs, such as through definedSetChanged.
   */
  public void setTitleTextSize(float size) {
    this.titleTextSize = size;
  }

  public void setContentTextSize(float size) {
    this.contentTextSize = size;
  }

  /**
   * Re-lays out only the header cells now; row cells pick up the new index when getView next
   * rebuilds them.
   */
  public void setAutoColumnWidth(int index) {
    this.autoWidthIndex = index;
    for (int i = 0; i < this.titleLayout.getChildCount(); i++) {
      TextView tv = (TextView)this.titleLayout.getChildAt(i);
      if (i == this.autoWidthIndex) {
        tv.setLayoutParams(FILL_FILL_LAYOUTPARAMS);
      } else {
        tv.setLayoutParams(WRAP_WRAP_LAYOUTPARAMS);
        tv.setWidth(this.itemWidth[i]);
      }
    }
  }

  /**
   * Rebuilds every header cell from scratch, so a size or autoWidthIndex change shows after this
   * runs; a title size of 0 or less keeps the TextView default size.
   */
  private void drawTitleLayout() {
    this.titleLayout.removeAllViews();
    for (int i = 0; i < this.title.length; i++) {
      TextView tv = new CTextView(this.titleLayout.getContext());
      tv.setTextColor(this.titleTextColor);
      tv.setGravity(Gravity.CENTER);
      tv.setText(this.title[i]);
      if (this.titleTextSize > 0.0F) {
        tv.setTextSize(this.titleTextSize);
      }
      tv.setPadding(5, 0, 5, 0);
      if (i == this.autoWidthIndex)
        tv.setLayoutParams(FILL_FILL_LAYOUTPARAMS);
      else
        tv.setWidth(this.itemWidth[i]);

      // clicking a column title sorts the rows by that column
      int position = i;
      tv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          CListView.this.sortData(position);
          CListView.this.cAdapter.notifyDataSetChanged();
        }
      });
      this.titleLayout.addView(tv);
    }
  }

  /**
   * Sorts data in place; indexOf finds the same array object again because arrays compare by
   * identity.
   */
  private void sortData(int position)
  {
    CListView.MyCompare mycompare = new CListView.MyCompare(position);
    // The selected row stays selected where the sort moves it.
    String[] selected = this.selectedPosition >= 0 && this.selectedPosition < this.data.size() ? this.data.get(this.selectedPosition) : null;
    Collections.sort(this.data, mycompare);
    if (selected != null) this.selectedPosition = this.data.indexOf(selected);
  }

  /**
   * Returns true when any column widened; a cell width is the larger of its title width plus 5 and
   * its widest content plus 10, and widths never shrink.
   */
  private boolean calcColumnWidth()
  {
    boolean result = false;
    // Default TextView text size, used when no positive title or content size is set.
    float textSize = new TextView(getContext()).getTextSize();

    for (int i = 0; i < this.itemWidth.length; i++) {
      int w = GetPixelByText(this.titleTextSize > 0.0F ? this.titleTextSize : textSize, this.title[i]);
      if (this.itemWidth[i] < w) {
        // E.g. a title measuring 60 px against a stored 0 becomes 65.
        this.itemWidth[i] = (w + 5);
        result = true;
      }
    }
    if (this.contentTextSize > 0.0F) textSize = this.contentTextSize;

    for (int i = 0; i < this.data.size(); i++) {
      // Rows shorter than the title list only widen the columns they have; extra cells beyond the
      // titles are ignored.
      for (int j = 0; (j < this.itemWidth.length) && (j < this.data.get(i).length); j++) {
        int w = GetPixelByText(textSize, this.data.get(i)[j]);
        if (this.itemWidth[j] < w) {
          this.itemWidth[j] = (w + 10);
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Estimates a string's pixel width with a fresh anti-aliased Paint at the given size, using the
   * shared static context to read the display width.
   */
  private static int GetPixelByText(float textSize, String text)
  {
    Paint mTextPaint = new Paint();
    mTextPaint.setTextSize(textSize);
    mTextPaint.setAntiAlias(true);
    if (text == null) text = "";

    // displays wider than 480 px get doubled text width
    WindowManager win = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    int width = win.getDefaultDisplay().getWidth();
    int num = 1;
    if (width > 480) {
      num = 2;
    }

    // Adds one textSize as margin, e.g. 40 px of text at size 20 on a 720 px display gives 40 * 2
    // + 20 = 100.
    return (int)(mTextPaint.measureText(text) * num + textSize);
  }

  /**
   * Backs the ListView straight from the outer data list, so edits to that list show after
   * notifyDataSetChanged.
   */
  public class CAdapter extends BaseAdapter
  {
    public int getCount()
    {
      return CListView.this.data == null ? 0 : CListView.this.data.size();
    }

    public Object getItem(int position) {
      return CListView.this.data == null ? null : CListView.this.data.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
      return 0L;
    }

    /**
     * Builds a new row layout on each call with one CTextView per title, so every row has as many
     * cells as there are columns.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
      LinearLayout contextLayout = new LinearLayout(CListView.this.getContext());
      String[] dataItem = CListView.this.data.get(position);
      if (CListView.this.getSelectedPosition() == position)
        contextLayout.setBackgroundColor(CListView.this.selectedBackgroundColor);
      else if ((CListView.this.rowsBackgroundColor != null) && (CListView.this.rowsBackgroundColor.length > 0)) {
        // Selection wins over stripes; otherwise e.g. row 5 with two colours takes colour index 5
        // % 2 = 1.
        contextLayout.setBackgroundColor(CListView.this.rowsBackgroundColor[(position % CListView.this.rowsBackgroundColor.length)]);
      }
      for (int i = 0; i < CListView.this.title.length; i++) {
        TextView tv = new CTextView(contextLayout.getContext());
        tv.setTextColor(CListView.this.contentTextColor);
        tv.setGravity(Gravity.CENTER);
        // A row shorter than the titles leaves the remaining cells blank but still sized.
        if (i < dataItem.length)
          tv.setText(dataItem[i]);
        if (i == CListView.this.autoWidthIndex)
          tv.setLayoutParams(CListView.FILL_FILL_LAYOUTPARAMS);
        else {
          tv.setWidth(CListView.this.itemWidth[i]);
        }
        if (CListView.this.contentTextSize > 0.0F) {
          tv.setTextSize(CListView.this.contentTextSize);
        }
        contextLayout.addView(tv);
      }
      return contextLayout;
    }
  }

  /**
   * Used for both header and row cells so each cell draws its own border.
   */
  class CTextView extends TextView
  {
    public CTextView(Context context)
    {
      super(context);
    }

    // draws a cell border: white on top and left, black on right and bottom
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // The -1 keeps the right and bottom lines inside the view's last pixel column and row.
      canvas.drawLine(0.0F, 0.0F, getWidth() - 1, 0.0F, CListView.WHITE_PAINT);
      canvas.drawLine(0.0F, 0.0F, 0.0F, getHeight() - 1, CListView.WHITE_PAINT);

      canvas.drawLine(getWidth() - 1, 0.0F, getWidth() - 1, getHeight() - 1, CListView.BLACK_PAINT);
      canvas.drawLine(0.0F, getHeight() - 1, getWidth() - 1, getHeight() - 1, CListView.BLACK_PAINT);
    }
  }

  /**
   * Orders rows by the string in one column, e.g. "10" sorts before "9" because String.compareTo
   * compares characters, not numbers.
   */
  public class MyCompare
    implements Comparator<String[]>
  {
    private int position;

    public MyCompare(int position)
    {
      this.position = position;
    }

    public int compare(String[] first, String[] second)
    {
      String value0 = first[this.position];
      String value1 = second[this.position];
      return value0.compareTo(value1);
    }
  }
}
