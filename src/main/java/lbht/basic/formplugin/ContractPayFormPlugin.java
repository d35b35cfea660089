/*
 * Keeps a payment-term entry grid consistent with the contract total. A change to the payment
 * type, percentage (fxyz_column) or total amount sums the percentages over all rows. For the
 * selected rows, or every row when the total changed, the amount payable is recomputed as total
 * times percentage divided by 100. A row is cleared with a warning when the percentages exceed
 * 100.
 */
package lbht.basic.formplugin;

import java.util.DoubleSummaryStatistics;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;

import org.apache.commons.lang3.StringUtils;

public class ContractPayFormPlugin extends AbstractFormPlugin {

  @Override
  public void propertyChanged(PropertyChangedArgs e) {
    super.propertyChanged(e);
    String fieldKey = e.getProperty().getName();
    if (StringUtils.equals("fxyz_paymenttype", fieldKey)
        || StringUtils.equals("fxyz_column", fieldKey)
        || StringUtils.equals("fxyz_totalamount", fieldKey)) {
      updateThetemplatentry(fieldKey);
    }
  }

  public void updateThetemplatentry(String fieldKey) {
    DynamicObject billObj = this.getModel().getDataEntity(true);
    DynamicObjectCollection rows = billObj.getDynamicObjectCollection("fxyz_thetemplatentry");
    // Each row's fxyz_column string is parsed as a double; when the sum is zero, nothing is
    // recomputed.
    DoubleSummaryStatistics totalSum = rows.stream().collect(Collectors.summarizingDouble(t -> {
      return Double.parseDouble(t.getString("fxyz_column"));
    }));
    if (totalSum.getSum() != 0) {
      EntryGrid entryGrid = this.getControl("fxyz_thetemplatentry");
      int[] selectIndex = entryGrid.getSelectRows();
      // 改合同总价时 所有行的应付金额都要重算
      if (StringUtils.equals("fxyz_totalamount", fieldKey)) {
        selectIndex = IntStream.range(0, rows.size()).toArray();
      }
      // 如果是改付款比例 要一条一条检查是否超出100
      for (int i = selectIndex.length - 1; i >= 0; i--) {
        int index = selectIndex[i];
        Object paymenttype = this.getModel().getValue("fxyz_paymenttype", index);
        Double column =Double.parseDouble(String.valueOf(this.getModel().getValue("fxyz_column", index)));
        // When the sum is over 100, the first visited row with a payment type or a nonzero
        // percentage is reset. For example, rows of 60 and 50 give 110, so the selected row is
        // cleared.
        if (totalSum.getSum() > 100) {
          if (paymenttype != null) {
            updateRowDate(index);
            break;
          } else if (column != 0) {
            updateRowDate(index);
            break;
          }
        } else if (paymenttype != null && column != 0) {
          if (!(column <= 100)) {
            updateRowDate(index);
            break;
          }
          // A zero total leaves the amount untouched; for example, a total of 20000 and a
          // percentage of 30 give 20000*30/100 = 6000 payable.
          Double totalamount=Double.parseDouble(String.valueOf( this.getModel().getValue("fxyz_totalamount")));
          if (totalamount != 0) {
            this.getModel().setValue("fxyz_amountpayable", (totalamount*column)/100,index);
          }
        } else if(paymenttype != null && totalSum.getSum() > 100) {
          updateRowDate(index);
          return;
        }
      }
    }
  }

  /**
   * Empties the row's payment type, percentage, conditions, time, amount and note, then shows the
   * over-100 warning.
   */
  public void updateRowDate(int index) {
    this.getModel().setValue("fxyz_paymenttype", null, index);
    this.getModel().setValue("fxyz_column", 0, index);
    this.getModel().setValue("fxyz_conditions", null, index);
    this.getModel().setValue("fxyz_paymenttime", null, index);
    this.getModel().setValue("fxyz_amountpayable", 0, index);
    this.getModel().setValue("fxyz_noteentry", null, index);
    this.getView().showTipNotification("付款比例，不可大于 百分之百", 10000);
  }
}
