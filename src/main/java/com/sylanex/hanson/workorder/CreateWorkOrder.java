/*
 * Builds one maintenance order from a form. onCreate binds the views, the assignee spinner, the
 * business fields and the total watchers, then fills the form from a stored order, an inspection
 * report or a schedule reminder, and ends with showItems. The repair, replace and parts lists are
 * the state shared by the loaders, the item dialogs, showItems and save, and every change to them
 * is followed by showItems, which redraws the rows and the totals. save writes the form into the
 * loaded order or a new HVI_Maintenance. It packs each item list into parallel '^'-separated
 * strings through joined, add and clean, the same layout loadOrder reads back with split and at.
 * Money values are parsed by number and written by money with two decimals.
 */
package com.sylanex.hanson.workorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.hanson.R;
import com.sylanex.hanson.dashboard.HVI_Dashboard;
import com.sylanex.hanson.dashboard.TransactionalDB;
import com.sylanex.hanson.parts.HVI_Parts;
import com.sylanex.hanson.parts.PartsDB;
import com.sylanex.hanson.parts.PartsList;
import com.sylanex.hanson.setting.CustomFieldDB;
import com.sylanex.hanson.setting.HVI_AccessControl;
import com.sylanex.hanson.setting.HVI_CustomField;
import com.sylanex.hanson.setting.UserAccessDB;
import com.sylanex.hanson.util.BaseActivity;
import com.sylanex.hanson.util.NetworkCheck;
import com.sylanex.hanson.util.SharedValue;
import com.sylanex.hanson.vehicle.HVI_VehiclesInv;
import com.sylanex.hanson.vehicle.VehicleDB;
import com.sylanex.hanson.vehicle.VehicleList;
import com.sylanex.hanson.workorder.item.ConsumeAdapter;
import com.sylanex.hanson.workorder.item.PartsModel;
import com.sylanex.hanson.workorder.item.RepairAdapter;
import com.sylanex.hanson.workorder.item.RepairModel;
import com.sylanex.hanson.workorder.item.ReplaceAdapter;
import com.sylanex.hanson.workorder.item.ReplaceModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <h1> Create Work Order </h1>
 * <p>
 * The work order form. Started with no extras it makes a new order; with "mId" it edits that
 * order; with "trId" (an inspection report) or with the schedule extras "name", "number" and
 * "item" it makes a new order prefilled from them. Saving hands the order to WorkOrderPDF, which
 * makes the PDF, stores the order and uploads the PDF when online.
 * </p>
 */
public class CreateWorkOrder extends BaseActivity {
    EditText et_vname, et_vno, et_vin, et_meter, et_order_no, et_report_no, et_labour, et_tax, et_remark;
    /**
     * custom[i] holds business field i+1. It is shown by the i-th wo flag and is loaded from and
     * saved to custom1 to custom5 by the same index.
     */
    EditText[] custom = new EditText[5];
    TextView tv_material, tv_total;
    Spinner sp_status, sp_priority, sp_assign;
    LinearLayout repairBox, replaceBox, partsBox;
    /**
     * Item state for the order. The loaders and dialogs change these lists, save packs them, and
     * showItems draws them through the adapters built over them in onCreate.
     */
    List<RepairModel> repairList = new ArrayList<>();
    List<ReplaceModel> replaceList = new ArrayList<>();
    List<PartsModel> partsList = new ArrayList<>();
    RepairAdapter repairAdapter;
    ReplaceAdapter replaceAdapter;
    ConsumeAdapter consumeAdapter;
    /**
     * Team entries, read once in onCreate. A spinner position and an index into this list refer to
     * the same entry.
     */
    List<HVI_AccessControl> assignList;
    // The order being edited; null for a new one.
    HVI_Maintenance order;
    /**
     * Order details that the form does not show but carries into the saved order. The loaders set
     * them. setVehicle sets only the model and status, so a picked vehicle keeps any inspection
     * date and maintenance requirement already loaded.
     */
    String vehicleModel = "", vehicleStatus = "", inspectionDate = "", maintenanceRequired = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_work_order);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.create_wo);

        et_vname = findViewById(R.id.et_vname);
        et_vno = findViewById(R.id.et_vno);
        et_vin = findViewById(R.id.et_vin);
        et_meter = findViewById(R.id.et_meter);
        et_order_no = findViewById(R.id.et_order_no);
        et_report_no = findViewById(R.id.et_report_no);
        et_labour = findViewById(R.id.et_labour);
        et_tax = findViewById(R.id.et_tax);
        et_remark = findViewById(R.id.et_remark);
        // This order maps custom[0] to custom[4] onto the five wo flags and field names.
        int[] customIds = {R.id.custom1, R.id.custom2, R.id.custom3, R.id.custom4, R.id.custom5};
        for (int i = 0; i < 5; i++) {
            custom[i] = findViewById(customIds[i]);
        }
        tv_material = findViewById(R.id.tv_material);
        tv_total = findViewById(R.id.tv_total);
        sp_status = findViewById(R.id.sp_status);
        sp_priority = findViewById(R.id.sp_priority);
        sp_assign = findViewById(R.id.sp_assign);
        repairBox = findViewById(R.id.repairBox);
        replaceBox = findViewById(R.id.replaceBox);
        partsBox = findViewById(R.id.partsBox);

        repairAdapter = new RepairAdapter(this, repairList);
        replaceAdapter = new ReplaceAdapter(this, replaceList);
        consumeAdapter = new ConsumeAdapter(this, partsList);

        // Index 0 of the team list is the "not assigned" entry.
        assignList = new UserAccessDB(this).getaccessControl();
        ArrayAdapter<HVI_AccessControl> assignAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, assignList);
        assignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // loadOrder searches from index 1, and save stores an empty assignee for index 0.
        sp_assign.setAdapter(assignAdapter);

        // A business field shows only when its wo flag is "1"; its name is the hint.
        List<HVI_CustomField> customFields = new CustomFieldDB(this).getCustomField();
        // Only the first custom-field record is read. With none, the five fields keep the
        // visibility the layout gives them.
        if (customFields.size() > 0) {
            HVI_CustomField cf = customFields.get(0);
            String[] flags = {cf.getWo_flag1(), cf.getWo_flag2(), cf.getWo_flag3(), cf.getWo_flag4(), cf.getWo_flag5()};
            String[] names = {cf.getWo_field1(), cf.getWo_field2(), cf.getWo_field3(), cf.getWo_field4(), cf.getWo_field5()};
            for (int i = 0; i < 5; i++) {
                if ("1".equals(flags[i])) {
                    custom[i].setVisibility(View.VISIBLE);
                    custom[i].setHint(names[i]);
                }
            }
        }

        // Labour and tax edits refresh the totals at once; part changes reach them through
        // showItems.
        TextWatcher totals = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showTotals();
            }
        };
        et_labour.addTextChangedListener(totals);
        et_tax.addTextChangedListener(totals);

        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VehicleList is opened in select mode, and its choice comes back in
                // onActivityResult.
                Intent i = new Intent(CreateWorkOrder.this, VehicleList.class);
                i.putExtra("select", "select");
                startActivityForResult(i, 301);
            }
        });
        findViewById(R.id.btnRepair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDialog(true, -1);
            }
        });
        findViewById(R.id.btnReplace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDialog(false, -1);
            }
        });
        findViewById(R.id.btnParts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PartsList is opened in select mode, and a chosen part opens the quantity dialog
                // on return.
                Intent i = new Intent(CreateWorkOrder.this, PartsList.class);
                i.putExtra("select", "select");
                startActivityForResult(i, 302);
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        Intent intent = getIntent();
        String mId = intent.getStringExtra("mId");
        // An "mId" extra wins over the inspection and schedule extras. A loaded order keeps its
        // own number, so newOrderNo runs only for new orders.
        if (mId != null) {
            actionBar.setTitle(R.string.update);
            loadOrder(mId);
        } else {
            newOrderNo();
            if (intent.getStringExtra("trId") != null) {
                fromInspection(intent.getStringExtra("trId"));
            } else if ("scheduleCreate".equals(intent.getStringExtra("scheduleCreate"))) {
                fromSchedule(intent.getStringExtra("name"), intent.getStringExtra("number"), intent.getStringExtra("item"));
            }
        }
        // Draws whatever the branch loaded and computes the totals, so an empty new order shows
        // "0.00".
        showItems();
    }

    /**
     * The next number after the stored work orders, counted from the start number of the settings.
     */
    private void newOrderNo() {
        SharedValue sv = new SharedValue(this);
        String prefix = sv.getValue("wo_prefix", "WO");
        String start = sv.getValue("wo_start_no", "1000");
        // With prefix "WO", start "1000" and a count of 5, the number is "WO1006". A start that is
        // not an integer makes parseInt throw, and then the count alone is used, giving "WO6".
        int no = new WorkOrderDB(this).getMaintenanceCount();
        try {
            et_order_no.setText(prefix + (Integer.parseInt(start) + no + 1));
        } catch (Exception ignored) {
            et_order_no.setText(prefix + (no + 1));
        }
    }

    private void loadOrder(String mId) {
        // The loaded order is kept in order, and save writes into this same object, so fields the
        // form does not touch keep their stored values.
        order = new WorkOrderDB(this).getWoData(mId);
        et_vname.setText(order.getVehicleName());
        et_vno.setText(order.getVehicleSerial());
        et_vin.setText(order.getVehicle_vin());
        et_meter.setText(order.getMeter_reading());
        et_order_no.setText(order.getOrder_no());
        et_report_no.setText(order.getReport_no());
        et_labour.setText(order.getLaborCharge());
        et_tax.setText(order.getTax());
        et_remark.setText(order.getRemark());
        String[] customValues = {order.getCustom1(), order.getCustom2(), order.getCustom3(), order.getCustom4(), order.getCustom5()};
        for (int i = 0; i < 5; i++) {
            custom[i].setText(customValues[i]);
        }
        vehicleModel = "" + order.getVehicleModal();
        vehicleStatus = "" + order.getVehicle_status();
        inspectionDate = "" + order.getInspection_date();
        maintenanceRequired = "" + order.getMaintenance_required();
        select(sp_status, order.getOrder_status());
        select(sp_priority, order.getMaintenance_priority());
        // Index 0 is skipped, and entries without an email never match. A later match overrides an
        // earlier one, and with no match the spinner stays where it was.
        for (int i = 1; i < assignList.size(); i++) {
            if (assignList.get(i).getEmailid() != null && assignList.get(i).getEmailid().equals(order.getAssign())) {
                sp_assign.setSelection(i);
            }
        }

        // Item i's status and note sit at index i of their own lists. A blank item is skipped
        // without shifting i, so later items still find their own status and note. at gives ""
        // past the end: repair "A^B" with status "X" gives B an empty status.
        String[] repair = split(order.getRepair()), repairStatus = split(order.getRepairStatus()), repairNote = split(order.getRepairNote());
        for (int i = 0; i < repair.length; i++) {
            if (!repair[i].trim().isEmpty()) {
                RepairModel m = new RepairModel();
                m.setITEM(repair[i]);
                m.setSTATUS(at(repairStatus, i));
                m.setNOTE(at(repairNote, i));
                repairList.add(m);
            }
        }
        String[] replace = split(order.getReplace()), replaceStatus = split(order.getReplaceStatus()), replaceNote = split(order.getReplaceNote());
        for (int i = 0; i < replace.length; i++) {
            if (!replace[i].trim().isEmpty()) {
                ReplaceModel m = new ReplaceModel();
                m.setITEM(replace[i]);
                m.setSTATUS(at(replaceStatus, i));
                m.setNOTE(at(replaceNote, i));
                replaceList.add(m);
            }
        }
        // Parts use four parallel lists (name, quantity, unit and cost), read the same way.
        String[] parts = split(order.getPartsName()), qty = split(order.getPartsQty()), unit = split(order.getPartsUnit()), cost = split(order.getPartsCost());
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].trim().isEmpty()) {
                PartsModel m = new PartsModel();
                m.setITEM(parts[i]);
                m.setQTY(at(qty, i));
                m.setUNIT(at(unit, i));
                m.setAMT(at(cost, i));
                partsList.add(m);
            }
        }
    }

    /**
     * An order from an inspection report: its vehicle, report number, priority, remark and the
     * items the inspection marked for repair or replacement.
     */
    private void fromInspection(String trId) {
        List<HVI_Dashboard> reports = new TransactionalDB(this).getDashboardData(trId);
        // Without a report, the form stays a new, empty order with its number.
        if (reports.size() == 0) {
            return;
        }
        HVI_Dashboard report = reports.get(0);
        et_vname.setText(report.getVehicleName());
        et_vno.setText(report.getVehicleSerial());
        et_vin.setText(report.getVehicle_vin());
        et_meter.setText(report.getMeter_reading());
        et_report_no.setText(report.getReport_no());
        et_remark.setText(report.getRemark());
        vehicleModel = "" + report.getVehicleModal();
        vehicleStatus = "" + report.getVehicle_status();
        inspectionDate = "" + report.getInspection_date();
        maintenanceRequired = "" + report.getMaintenance_required();
        select(sp_priority, report.getMaintenance_priority());
        // Items from the report all start with the first entry of R.array.wo_item_status and no
        // note.
        String status = getResources().getStringArray(R.array.wo_item_status)[0];
        for (String item : split(report.getRepair())) {
            if (!item.trim().isEmpty()) {
                RepairModel m = new RepairModel();
                m.setITEM(item);
                m.setSTATUS(status);
                m.setNOTE("");
                repairList.add(m);
            }
        }
        for (String item : split(report.getReplace())) {
            if (!item.trim().isEmpty()) {
                ReplaceModel m = new ReplaceModel();
                m.setITEM(item);
                m.setSTATUS(status);
                m.setNOTE("");
                replaceList.add(m);
            }
        }
    }

    /**
     * An order from a schedule reminder: the vehicle and the schedule's work order items, which
     * become repair items.
     */
    private void fromSchedule(String name, String number, String items) {
        et_vname.setText(name);
        et_vno.setText(number);
        // The extras fill the name and number first. A vehicle stored under that serial then
        // replaces them with its own values and adds the VIN, meter, model, status and priority.
        List<HVI_VehiclesInv> vehicles = new VehicleDB(this).getVehicleFromSerial(number);
        if (vehicles.size() > 0) {
            setVehicle(vehicles.get(0));
        }
        String status = getResources().getStringArray(R.array.wo_item_status)[0];
        // A null items extra splits into nothing, which leaves no repair items.
        for (String item : split(items)) {
            if (!item.trim().isEmpty()) {
                RepairModel m = new RepairModel();
                m.setITEM(item);
                m.setSTATUS(status);
                m.setNOTE("");
                repairList.add(m);
            }
        }
    }

    private void setVehicle(HVI_VehiclesInv vehicle) {
        et_vname.setText(vehicle.getVehicleName());
        et_vno.setText(vehicle.getVehicleSerial());
        et_vin.setText(vehicle.getVehicle_vin());
        // The vehicle's meter text goes in as stored, with the reading and unit together.
        et_meter.setText(vehicle.getVehicle_meter());
        vehicleModel = "" + vehicle.getVehicleModal();
        vehicleStatus = "" + vehicle.getStatus();
        select(sp_priority, vehicle.getMaintenancePriority());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode: 301 reads the vehicle and 302 the part named by the
        // returned "id" extra. An empty lookup changes nothing.
        if (resultCode == 301 && data != null) {
            List<HVI_VehiclesInv> vehicles = new VehicleDB(this).getVehicle(data.getStringExtra("id"));
            if (vehicles.size() > 0) {
                setVehicle(vehicles.get(0));
            }
        } else if (resultCode == 302 && data != null) {
            List<HVI_Parts> parts = new PartsDB(this).getParts(data.getStringExtra("id"));
            if (parts.size() > 0) {
                // A picked part starts at quantity 1, with the part's amount as the unit cost. It
                // joins partsList only when the dialog is confirmed, so cancel drops it.
                PartsModel m = new PartsModel();
                m.setITEM(parts.get(0).getItem_name());
                m.setQTY("1");
                m.setUNIT("" + parts.get(0).getUnit());
                m.setAMT(parts.get(0).getAmount());
                partsDialog(m, true);
            }
        }
    }

    /**
     * Asks for a repair (repair true) or replace item: its name, status and note. position -1
     * adds a new item; otherwise the item at position is changed or removed.
     */
    private void itemDialog(final boolean repair, final int position) {
        View view = getLayoutInflater().inflate(R.layout.wo_item_dialog, null);
        final EditText etItem = view.findViewById(R.id.et_item);
        final Spinner spStatus = view.findViewById(R.id.sp_item_status);
        final EditText etNote = view.findViewById(R.id.et_note);
        // Editing prefills the dialog from the item at position and selects its status. select
        // leaves the spinner as it is when the stored status is not in the list.
        if (position >= 0) {
            etItem.setText(repair ? repairList.get(position).getITEM() : replaceList.get(position).getITEM());
            etNote.setText(repair ? repairList.get(position).getNOTE() : replaceList.get(position).getNOTE());
            select(spStatus, repair ? repairList.get(position).getSTATUS() : replaceList.get(position).getSTATUS());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(repair ? R.string.repair_item : R.string.replace_item);
        builder.setView(view);
        builder.setPositiveButton(R.string.done, null);
        builder.setNegativeButton(R.string.cancel, null);
        if (position >= 0) {
            builder.setNeutralButton(R.string.wo_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (repair) {
                        // Removal is by index. showItems then rebuilds every row, so the positions
                        // held by the row listeners are renumbered.
                        repairList.remove(position);
                    } else {
                        replaceList.remove(position);
                    }
                    showItems();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show, so an empty item keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and note pass through clean; the status comes from the spinner
                // unchanged.
                String item = clean(etItem.getText().toString());
                if (item.isEmpty()) {
                    etItem.setError(getString(R.string.item_empty));
                    return;
                }
                String status = spStatus.getSelectedItem().toString();
                String note = clean(etNote.getText().toString());
                if (repair) {
                    // An edit changes the stored model in place; only a new model is appended.
                    RepairModel m = position >= 0 ? repairList.get(position) : new RepairModel();
                    m.setITEM(item);
                    m.setSTATUS(status);
                    m.setNOTE(note);
                    if (position < 0) {
                        repairList.add(m);
                    }
                } else {
                    ReplaceModel m = position >= 0 ? replaceList.get(position) : new ReplaceModel();
                    m.setITEM(item);
                    m.setSTATUS(status);
                    m.setNOTE(note);
                    if (position < 0) {
                        replaceList.add(m);
                    }
                }
                dialog.dismiss();
                showItems();
            }
        });
    }

    /**
     * Asks for the quantity and unit cost of a part used; both must be numbers.
     */
    private void partsDialog(final PartsModel part, final boolean add) {
        // Built in code. Both fields take any text, so the Done handler checks them with number.
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        final EditText etQty = new EditText(this);
        etQty.setHint(R.string.wo_quantity);
        etQty.setText(part.getQTY());
        final EditText etCost = new EditText(this);
        etCost.setHint(R.string.unit_cost);
        etCost.setText(part.getAMT());
        view.addView(etQty);
        view.addView(etCost);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(part.getITEM());
        builder.setView(view);
        builder.setPositiveButton(R.string.done, null);
        builder.setNegativeButton(R.string.cancel, null);
        // Only a part already in the list can be removed. Removal is by object, since no index is
        // passed here.
        if (!add) {
            builder.setNeutralButton(R.string.wo_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    partsList.remove(part);
                    showItems();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = etQty.getText().toString().trim();
                String cost = etCost.getText().toString().trim();
                // number returns null for empty or non-numeric text, while "2", "2.5" and "-1" all
                // pass. Quantity is checked before cost, and each failure keeps the dialog open.
                if (number(qty) == null) {
                    etQty.setError(getString(R.string.wo_quantity));
                    return;
                }
                if (number(cost) == null) {
                    etCost.setError(getString(R.string.unit_cost));
                    return;
                }
                // The text is stored as typed and is formatted only in the totals.
                part.setQTY(qty);
                part.setAMT(cost);
                // A picked part joins the list here; an edited part is already in the list and is
                // only changed.
                if (add) {
                    partsList.add(part);
                }
                dialog.dismiss();
                showItems();
            }
        });
    }

    /**
     * Draws the three item lists through their adapters; a tapped row opens it for change.
     */
    private void showItems() {
        // Each call builds every row again with getView and no reused view, so each listener gets
        // a fresh position.
        showItems(repairAdapter, repairBox, true);
        showItems(replaceAdapter, replaceBox, false);
        partsBox.removeAllViews();
        for (int i = 0; i < consumeAdapter.getCount(); i++) {
            final PartsModel part = consumeAdapter.getItem(i);
            View row = consumeAdapter.getView(i, null, partsBox);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    partsDialog(part, false);
                }
            });
            partsBox.addView(row);
        }
        // The totals are refreshed after every redraw, which covers parts added, changed or
        // removed.
        showTotals();
    }

    private void showItems(BaseAdapter adapter, LinearLayout box, final boolean repair) {
        box.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // position is copied to a final local for the click handler.
            final int position = i;
            View row = adapter.getView(i, null, box);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemDialog(repair, position);
                }
            });
            box.addView(row);
        }
    }

    private double materialCost() {
        // Sums quantity × cost over the parts and skips any whose quantity or cost will not parse;
        // 2 × 12.50 plus 1 × 4 gives 29.0.
        double sum = 0;
        for (PartsModel p : partsList) {
            Double qty = number(p.getQTY()), cost = number(p.getAMT());
            if (qty != null && cost != null) {
                sum += qty * cost;
            }
        }
        return sum;
    }

    /**
     * Total = labour + parts + tax; an empty labour or tax field counts as 0.
     */
    private double totalCost() {
        // Labour "30", an empty tax and parts of 29.0 give 30 + 29 + 0 = 59.0, shown as "59.00".
        Double labour = number(et_labour.getText().toString()), tax = number(et_tax.getText().toString());
        return (labour == null ? 0 : labour) + materialCost() + (tax == null ? 0 : tax);
    }

    private void showTotals() {
        tv_material.setText(money(materialCost()));
        tv_total.setText(money(totalCost()));
    }

    private void save() {
        // Only a vehicle serial and an order number are required. An empty serial shows the
        // select-vehicle message.
        if (et_vno.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.please_select_vehicle, Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_order_no.getText().toString().trim().isEmpty()) {
            et_order_no.setError(getString(R.string.wo_order_no));
            return;
        }
        SharedValue sv = new SharedValue(this);
        String userEmail = sv.getValue("userEmail", null);
        String now = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
        // A loaded order is updated in place; only a new order gets the owner, the creation stamp
        // and archive "0".
        boolean update = order != null;
        HVI_Maintenance wo = update ? order : new HVI_Maintenance();
        if (!update) {
            wo.setUser_name(userEmail);
            wo.setCreatedDate(now);
            wo.setCreatedBy(userEmail);
            wo.setArchive("0");
        }
        String status = sp_status.getSelectedItem().toString();
        // A status that differs from the stored one is appended to the history, with its time and
        // user. A new order has no stored status, so its first status starts the history. History
        // "A" and a change to "B" give "A^B".
        if (!status.equals(wo.getOrder_status())) {
            wo.setStatus_history(wo.getStatus_history() == null || wo.getStatus_history().isEmpty() ? status : wo.getStatus_history() + "^" + status);
            wo.setStatus_date(now);
            wo.setChanged_by(userEmail);
        }
        wo.setOrder_status(status);
        wo.setOrder_no(et_order_no.getText().toString().trim());
        wo.setReport_no(et_report_no.getText().toString().trim());
        wo.setVehicleName(et_vname.getText().toString().trim());
        wo.setVehicleSerial(et_vno.getText().toString().trim());
        wo.setVehicle_vin(et_vin.getText().toString().trim());
        wo.setMeter_reading(et_meter.getText().toString().trim());
        wo.setVehicleModal(vehicleModel);
        wo.setVehicle_status(vehicleStatus);
        wo.setInspection_date(inspectionDate);
        wo.setMaintenance_required(maintenanceRequired);
        wo.setMaintenance_priority(sp_priority.getSelectedItem().toString());
        wo.setModifiedDate(now);
        wo.setModifiedBy(userEmail);

        // The lists are joined with '^' in step; an empty status or note is kept as " " so that
        // no list comes out shorter when split.
        StringBuilder[] r = joined(3), p = joined(4), x = joined(3);
        for (RepairModel m : repairList) {
            add(r, m.getITEM(), m.getSTATUS(), m.getNOTE());
        }
        for (ReplaceModel m : replaceList) {
            add(x, m.getITEM(), m.getSTATUS(), m.getNOTE());
        }
        for (PartsModel m : partsList) {
            add(p, m.getITEM(), m.getQTY(), m.getUNIT(), m.getAMT());
        }
        wo.setRepair(r[0].toString());
        wo.setRepairStatus(r[1].toString());
        wo.setRepairNote(r[2].toString());
        // Repair and replace by/date are set to this user and now on every save that has such
        // items, and are cleared when the list is empty.
        wo.setRepairBy(repairList.isEmpty() ? "" : userEmail);
        wo.setRepairDate(repairList.isEmpty() ? "" : now);
        wo.setReplace(x[0].toString());
        wo.setReplaceStatus(x[1].toString());
        wo.setReplaceNote(x[2].toString());
        wo.setReplaceBy(replaceList.isEmpty() ? "" : userEmail);
        wo.setReplaceDate(replaceList.isEmpty() ? "" : now);
        wo.setPartsName(p[0].toString());
        wo.setPartsQty(p[1].toString());
        wo.setPartsUnit(p[2].toString());
        wo.setPartsCost(p[3].toString());

        // Labour and tax are stored with two decimals; empty or non-numeric text is stored as
        // "0.00".
        Double labour = number(et_labour.getText().toString()), tax = number(et_tax.getText().toString());
        wo.setLaborCharge(money(labour == null ? 0 : labour));
        wo.setTax(money(tax == null ? 0 : tax));
        wo.setTotalMaterialCost(money(materialCost()));
        wo.setTotalCost(money(totalCost()));
        wo.setRemark(et_remark.getText().toString().trim());
        // The remark date is reset on every save, whether or not the remark changed.
        wo.setRemark_date(now);
        wo.setCustom1(custom[0].getText().toString().trim());
        wo.setCustom2(custom[1].getText().toString().trim());
        wo.setCustom3(custom[2].getText().toString().trim());
        wo.setCustom4(custom[3].getText().toString().trim());
        wo.setCustom5(custom[4].getText().toString().trim());

        int assigned = sp_assign.getSelectedItemPosition();
        // Position 0 stores an empty assignee; any other position stores that entry's email.
        wo.setAssign(assigned > 0 ? assignList.get(assigned).getEmailid() : "");
        // Math.max maps no selection (-1) to entry 0, whose name is passed along with the order.
        String assignedName = assignList.get(Math.max(assigned, 0)).getName();

        // The network state is passed as 2 when a network is available and 1 otherwise.
        int online = new NetworkCheck(this).isNetworkAvailable() ? 2 : 1;
        // Only the constructor is called, and nothing here keeps the object; the activity finishes
        // straight after with RESULT_OK.
        new WorkOrderPDF(this, wo, update ? "update" : "insert", online, assignedName);
        setResult(RESULT_OK);
        finish();
    }

    private static StringBuilder[] joined(int n) {
        // One empty builder is made per parallel list: 3 for repair and replace (item, status,
        // note) and 4 for parts (name, quantity, unit, cost).
        StringBuilder[] lists = new StringBuilder[n];
        for (int i = 0; i < n; i++) {
            lists[i] = new StringBuilder();
        }
        return lists;
    }

    private static void add(StringBuilder[] lists, String... values) {
        // Every call appends at least " " to each list, so lists[0] is non-empty after the first
        // entry, and later calls start each list with '^'. values needs at least as many elements
        // as lists. For example, add(r, "A", "B", null) then add(r, "C", null, "n") gives "A^C",
        // "B^ " and " ^n".
        boolean next = lists[0].length() > 0;
        for (int i = 0; i < lists.length; i++) {
            if (next) {
                lists[i].append('^');
            }
            lists[i].append(values[i] == null || values[i].trim().isEmpty() ? " " : clean(values[i]));
        }
    }

    /** '^' separates the entries of a stored list, so it cannot be part of one. */
    private static String clean(String s) {
        return s.replace('^', ' ').trim();
    }

    private static String[] split(String s) {
        // A null list gives no entries. String.split drops trailing empty strings, so "A^^" gives
        // only "A", while "A^ ^ " keeps three entries. An empty string gives one empty entry,
        // which the loaders skip as blank.
        return s == null ? new String[0] : s.split("\\^");
    }

    private static String at(String[] values, int i) {
        // Entries are trimmed, which turns the " " placeholder back into "", and an index past the
        // end gives "".
        return i < values.length ? values[i].trim() : "";
    }

    private static Double number(String s) {
        // Null text also throws inside the try, so both null and unparsable text give null.
        try {
            return Double.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static String money(double value) {
        // The English locale writes a '.' decimal point, which number can read back; 29 becomes
        // "29.00".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static void select(Spinner spinner, String value) {
        // Matches ignoring case and checks every position, so the last match wins. With no match
        // the selection is unchanged, and a null value is compared as the text "null".
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase("" + value)) {
                spinner.setSelection(i);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
